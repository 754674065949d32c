/*
 * Bodies of the profile update and upload calls. This Extras is a separate type from the user
 * model's Extras, which adds parentPhone.
 */
package com.talnenia.connect.model.profile

data class Extras(
    var avatar: String? = null,
    var state: String? = null,
    var city: String? = null,
    var email: String? = null,
    var address: String? = null,
    var fathersName: String? = null
)

data class ReqUpdateProfile(var name: String? = null, var extras: Extras? = null)

data class RespUpdateProfile(var message: String = "")

data class RespUpload(var url: String = "")
