package com.talnenia.connect.ui.login

import android.os.Handler
import android.os.Looper
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.AppTest
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LoginActivityTest : AppTest() {

    @Test
    fun organisationLookupFillsOrgIdAndStoresParentThenChildren() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor { activity.orgId.isNotBlank() }
        assertEquals("org_main", activity.orgId)
        assertEquals(listOf("org_main", "org_north", "org_south"), Hawk.get<ArrayList<String>>("allorgforpackage"))
    }

    @Test
    fun nonOkLookupShowsTheAnswersMessageAndLeavesOrgIdBlank() {
        val service = ApiUtils.userService
        // A base path the backend does not serve: the lookup answers 401.
        ApiUtils.userService = Retrofit.Builder().baseUrl(ApiUtils.BASE_URL + "nowhere/")
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build().create(UserService::class.java)
        try {
            val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            waitFor { ShadowToast.getLatestToast() != null }
            assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast())
            assertEquals("", activity.orgId)
            assertEquals(null, Hawk.get<ArrayList<String>>("allorgforpackage"))
        } finally {
            ApiUtils.userService = service
        }
    }
}
