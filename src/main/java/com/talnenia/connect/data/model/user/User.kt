package com.talnenia.connect.data.model.user

import com.talnenia.connect.data.model.analysis.Roles

data class Organisation(var id: String = "", var name: String = "", var amount: Int = 0)

data class Extras(
    var avatar: String? = "",
    var parentPhone: String? = "",
    var city: String? = "",
    var state: String? = "",
    var address: String? = "",
    var fathersName: String? = "",
    var email: String? = ""
)

data class Profile(var name: String = "", var extras: Extras = Extras())

data class User(
    var userId: String = "",
    var name: String = "",
    var organisations: List<Organisation> = listOf(),
    var roles: List<Roles> = listOf(),
    var extras: Extras = Extras()
)

/** Answer of a login: the session token and its user. */
data class RespLogin(var token: String = "", var user: User = User())

/** The spinner of batches shows toString(), so a batch shows its name. */
class Batche {
    var id: String = ""
    var name: String = ""
    override fun toString() = name
}
