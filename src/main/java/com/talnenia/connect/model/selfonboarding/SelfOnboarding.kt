/*
 * Bodies of self-registration: the organisation found by package name, its batches, and the
 * register request. OrgBatch.toString gives the name, so an ArrayAdapter or spinner over OrgBatch
 * items shows batch names.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqOrgId(var size: String = "")

data class Store(var isPublic: Boolean? = null, var theme: String? = null)

data class RespOrgId(
    var _id: String? = null,
    var name: String? = null,
    var appName: String? = null,
    var appLogo: String? = null,
    var paymentLink: String? = null,
    var childOrganisation: List<String>? = null,
    var store: Store? = null
)

data class OrgBatch(var _id: String = "", var name: String = "") {
    override fun toString() = name
}

data class ReqRegister(
    var name: String = "",
    var email: String = "",
    var phone: String = "",
    var password: String = "",
    var orgId: String = "",
    var batchId: String = ""
)
