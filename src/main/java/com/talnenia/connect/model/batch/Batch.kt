/*
 * Bodies of the batches/user call; each answer item wraps one nullable Batches.
 */
package com.talnenia.connect.model.batch

data class ReqUserBatches(var orgId: String = "", var userId: String = "")

data class Batches(var _id: String? = null, var name: String? = null)

data class RespUserBatches(var batches: Batches? = null)
