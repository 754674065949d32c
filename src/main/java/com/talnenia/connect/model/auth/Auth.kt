package com.talnenia.connect.model.auth

/** type is "loginviaemail" or "loginviaphoneno". */
data class ReqLogin(var username: String = "", var password: String = "", var type: String = "")

data class ReqFcmToken(var fcmToken: String = "")

data class ReqChangePassword(var isAdmin: Boolean = false, var email: String = "", var oldPassword: String = "", var newPassword: String = "")

data class ReqForgotPassword(var username: String = "")

data class RespTempToken(var tempToken: String = "", var message: String? = null)

data class ReqResetPassword(var tempToken: String = "", var newPassword: String = "")

data class RespMessage(var message: String? = null)

/** Body of the calls that ask for an organisation's or a batch's items. */
data class ReqById(var orgId: String = "", var batchId: String = "")
