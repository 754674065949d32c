/*
 * A role tied to one organisation; login keeps only the active roles of known organisations.
 */
package com.talnenia.connect.data.model.analysis

data class Roles(var orgId: String = "", var role: String = "", var active: Boolean = false)
