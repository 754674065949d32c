/*
 * Lists the user's batches in a spinner, shows the live and Zoom lectures of the chosen batch in a
 * list, and opens ZoomCallActivity when a lecture is clicked. Each onResume calls
 * callFetchBatchesApi, which picks a batch and calls fetchBatchWiseZoomLectures; that maps the
 * response through prepareLiveClassList into ScheduledClassAdapter. A click stores the meeting
 * fields and calls fetchZoomKey, whose response builds the launch intent from them. The Prefs key
 * "current_lecture_batch_id" is shared by all these steps, and onActivityCreated clears it.
 * onAttach must set mContext before onResume and setBatchSpinner read it.
 */
package com.talnenia.connect.views.liveclass.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.dashboard.LiveClasses
import com.talnenia.connect.model.marketplace.LiveData
import com.talnenia.connect.model.zoom.ReqZoomKey
import com.talnenia.connect.model.zoom.ReqZoomLeacture
import com.talnenia.connect.model.zoom.RespZoomKey
import com.talnenia.connect.model.zoom.RespZoomLecture
import com.talnenia.connect.model.zoom.ResponseItem
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DateComparator
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.liveclass.adapter.ScheduledClassAdapter
import com.talnenia.connect.zoom.CryptLib
import com.talnenia.connect.zoom.ZoomCallActivity

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the selected batch and clicked-meeting state across three chained Retrofit callbacks, all
 * of which run after the request returns.
 */
class CoachingLiveFragment : Fragment() {
    private val utils: Utils by inject()
    /**
     * Replaced with the mapped batches on each successful batch fetch in which at least one batch
     * was found; setBatchSpinner works on its own parameter instead.
     */
    private var batchList: List<Batche> = ArrayList()
    /**
     * One service instance sends the batch, lecture and key requests.
     */
    val userService: UserService = ApiUtils.userService
    @BindView(R.id.rvLiveLectureList)
    lateinit var rvLiveLectureList: RecyclerView

    @BindView(R.id.ll_empty_live_list)
    lateinit var ll_empty_live_list: LinearLayout

    @BindView(R.id.spinnerBatches)
    lateinit var spinnerBatches: Spinner
    /**
     * Set only in callFetchBatchesApi, so a later spinner pick updates Prefs but leaves this field
     * on the earlier batch.
     */
    var batchId: String = ""
    /**
     * meetingNo, password and zoomMeetingId are written by the click handler and read when the key
     * response arrives; a second click before that response overwrites them.
     */
    var meetingNo: String = ""
    var password: String = ""
    var zoomMeetingId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.coaching_live_fragment, container, false)
        // Fills the @BindView fields; touching any of them before this line throws
        // UninitializedPropertyAccessException.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An empty stored id is what callFetchBatchesApi treats as no selection, so each new
        // activity starts on the first batch.
        Prefs.putString("current_lecture_batch_id", "")
        Prefs.putString("current_lecture_batch", "")
    }

    override fun onResume() {
        super.onResume()
        // Batches and lectures are reloaded on every return to the screen, not only on first
        // display.
        callFetchBatchesApi()

        // Shows the utils time dialog whenever TimeUtility.checkDateIsAuto returns false; mContext
        // is non-null here because onAttach has already run.
        if (!TimeUtility.checkDateIsAuto(mContext!!)) {
            utils.showTimeDialog(mContext!!)
        }
    }

    fun fetchBatchWiseZoomLectures(id: String) {

        // With no stored token the header becomes "Bearer " followed by a space.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val reqZoomLecture = ReqZoomLeacture()
        reqZoomLecture.batchId = id
        reqZoomLecture.orgId = Prefs.getString("my_organization", "")

        userService.fetchZoomMeetingByBatchV2(
            token,
            reqZoomLecture
        ).enqueue(object : Callback<RespZoomLecture> {
            // The answer is applied only for a 200 code while id still equals the stored batch id,
            // so a late reply for a batch the user has already left is dropped; other codes leave
            // the list as it was.
            override fun onResponse(
                call: Call<RespZoomLecture>,
                response: Response<RespZoomLecture>
            ) {
                // A fragment whose view is gone (the user left) has nothing to show the answer in.
                if (response.code() == 200 && id == Prefs.getString("current_lecture_batch_id", "") && view != null) {
                    val respZoomLecture = response.body()
                    // An empty list shows the empty layout, but the adapter below is still
                    // replaced, with no rows.
                    if (respZoomLecture!!.response!!.isEmpty()) {
                        ll_empty_live_list.visibility = View.VISIBLE
                        rvLiveLectureList.visibility = View.GONE
                    } else {
                        rvLiveLectureList.visibility = View.VISIBLE
                        ll_empty_live_list.visibility = View.GONE
                    }
                    val layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
                    rvLiveLectureList.layoutManager = layoutManager
                    // response was already asserted non-null, so let always runs and the adapter
                    // is always set.
                    rvLiveLectureList.adapter =
                        respZoomLecture.response?.let {
                            ScheduledClassAdapter(
                                activity!!,
                                prepareLiveClassList(it),
                                object : ScheduledClassAdapter.LiveClassClickListener {
                                    // liveClass.zm_id is the ResponseItem _id copied in
                                    // prepareLiveClassList, which is how a row is traced back to
                                    // its meeting.
                                    override fun onLiveClassClick(liveClass: LiveClasses) {
                                        // Match the clicked class back to its meeting in the response
                                        val item = respZoomLecture.response?.firstOrNull { responseItem ->
                                            responseItem._id == liveClass.zm_id
                                        } ?: return
                                        // Missing values become empty strings rather than null
                                        // extras.
                                        meetingNo = item.meetingNumber ?: ""
                                        password = item.password ?: ""
                                        zoomMeetingId = item._id ?: ""
                                        // A null recurring flag is sent as false.
                                        fetchZoomKey(zoomMeetingId, item.recurring ?: false)
                                    }
                                })
                        }

                }
            }

            // Only the log runs when the view is gone; otherwise the list is hidden and the empty
            // layout shown.
            override fun onFailure(call: Call<RespZoomLecture>, t: Throwable) {
                Log.i("failed", "failed")
                if (view == null) return
                rvLiveLectureList.visibility = View.GONE
                ll_empty_live_list.visibility = View.VISIBLE
            }

        })
    }

    /**
     * Set in onAttach and never cleared, so it still holds the old context after the fragment is
     * detached.
     */
    var mContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    /**
     * Sends the meeting id, decrypts the two returned tokens and starts the call screen; the
     * meeting number and password come from the fields set on click, not from this response.
     */
    fun fetchZoomKey(id: String, recurring: Boolean) {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val reqZoomKey = ReqZoomKey()
        reqZoomKey.zoomMeetingId = id
        userService.fetchZoomMeetingKeys(
            token,
            reqZoomKey
        ).enqueue(object : Callback<RespZoomKey> {
            override fun onResponse(call: Call<RespZoomKey>, response: Response<RespZoomKey>) {
                // A detached fragment starts no call: the user has left the screen.
                if (response.code() == 200 && isAdded) {
                    // A 200 reply with no body, or with a null tokenA or tokenS below, throws
                    // here.
                    val respZoomKey: RespZoomKey = response.body()!!
                    val crypt = CryptLib()
                    // Both tokens go through the same CryptLib call with the same literal second
                    // argument.
                    val apikey: String = crypt.decryptCipherTextWithRandomIV(
                        respZoomKey.tokenA!!,
                        "zoomkey"
                    )
                    val secretKey: String = crypt.decryptCipherTextWithRandomIV(
                        respZoomKey.tokenS!!,
                        "zoomkey"
                    )
                    val intent = Intent(activity, ZoomCallActivity::class.java)
                    intent.putExtra("apikey", apikey)
                    intent.putExtra("secretkey", secretKey)
                    intent.putExtra("meetingno", meetingNo)
                    intent.putExtra("password", password)
                    intent.putExtra("zoomMeetingId", zoomMeetingId)
                    intent.putExtra("recurring", recurring)
                    startActivity(intent)
                }
            }

            // A failed key request starts nothing and shows no message, so the click appears to do
            // nothing.
            override fun onFailure(call: Call<RespZoomKey>, t: Throwable) {

            }

        })
    }


    /**
     * Maps either ResponseItem or LiveData entries into LiveClasses rows, then orders them by
     * date. The non-null asserts throw if a description, start time, title or, for ResponseItem,
     * password is missing.
     */
    private fun prepareLiveClassList(responseZoomList: List<Any>): List<LiveClasses> {
        val liveClassesList = arrayListOf<LiveClasses>()
        if (responseZoomList.isNotEmpty()) {
            // The type of the first element decides the branch for the whole list, so a list that
            // mixes both types fails the cast below while iterating.
            if (responseZoomList[0] is ResponseItem) {
                // Zoom meetings keep their id, number and end time for the click lookup and are
                // marked isLiveClass = false.
                for (responseZoomLecture: ResponseItem in responseZoomList as List<ResponseItem>) {
                    liveClassesList.add(
                        LiveClasses(
                            is_fixed_key = null,
                            description = responseZoomLecture.description!!,
                            hosted_meeting = null,
                            is_zoom = null,
                            jitsi_id = null,
                            room_name = null,
                            start_time = responseZoomLecture.startsAt!!,
                            title = responseZoomLecture.topic!!,
                            url = responseZoomLecture.joinUrl ?: "",
                            zoom_password = responseZoomLecture.password!!,
                            meetingNumber = responseZoomLecture.meetingNumber,
                            zm_id = responseZoomLecture._id,
                            zoomTopic = responseZoomLecture.topic,
                            zoomJoinUrl = responseZoomLecture.joinUrl,
                            zoomEndTime = responseZoomLecture.endsAt,
                            zoomPassword = responseZoomLecture.password,
                            recurring = responseZoomLecture.recurring ?: false,
                            isLiveClass = false
                        )
                    )
                }
            } else {
                // LiveData entries carry no Zoom meeting fields, so zm_id stays null and the click
                // handler's lookup returns without action.
                for (responseZoomLecture: LiveData in responseZoomList as List<LiveData>) {
                    liveClassesList.add(
                        LiveClasses(
                            is_fixed_key = responseZoomLecture.cid,
                            description = responseZoomLecture.description!!,
                            hosted_meeting = responseZoomLecture.hosted_meeting,
                            is_zoom = responseZoomLecture.is_zoom,
                            jitsi_id = responseZoomLecture.jitsi_id ?: "",
                            room_name = responseZoomLecture.room_name ?: "",
                            start_time = responseZoomLecture.start_time!!,
                            title = responseZoomLecture.title!!,
                            url = responseZoomLecture.url ?: "",
                            zoom_password = responseZoomLecture.zoom_password ?: "",
                            zm_id = null,
                            meetingNumber = null,
                            zoomTopic = null,
                            zoomJoinUrl = null,
                            zoomEndTime = null,
                            zoomPassword = null,
                            recurring = false,
                            isLiveClass = true
                        )
                    )
                }
            }
        }
        // sortedWith is stable, so reversing first decides the order of items DateComparator
        // treats as equal: A then B from the server becomes B then A.
        return liveClassesList.reversed().sortedWith(DateComparator)
    }

    /**
     * Requests the user's batches for the organization and, on success, chooses which batch's
     * lectures to load and fills the spinner.
     */
    fun callFetchBatchesApi() {
        val reqUserBatches = ReqUserBatches()
        reqUserBatches.orgId = utils.getOrgId()
        reqUserBatches.userId = Prefs.getString("user_id", "")

        val token = "Bearer ${Prefs.getString("token", " ")}"
        userService.fetchBatchByOrgId(token,reqUserBatches).enqueue(object : Callback<List<RespUserBatches>> {
            override fun onResponse(
                call: Call<List<RespUserBatches>>,
                response: Response<List<RespUserBatches>>
            ) {
                if (response.code() == 200) {
                    val filterBatchList = arrayListOf<Batche>()
                    val respUserBatches: List<RespUserBatches> = response.body()!!
                    val size = respUserBatches.size

                    // The non-null asserts make one entry without batches, _id or name throw
                    // inside the callback.
                    if (size > 0) {
                        for (i in 0 until size) {
                            val batch = Batche()
                            batch.id = respUserBatches[i].batches!!._id!!
                            batch.name = respUserBatches[i].batches!!.name!!
                            filterBatchList.add(batch)
                        }
                    }
                    // With no batches nothing is loaded and the spinner is not set, so the lecture
                    // list keeps its previous state.
                    if (filterBatchList.isNotEmpty()) {
                        val currentBatchId =
                            Prefs.getString("current_lecture_batch_id", "")
                        // With no stored selection the first batch is stored, with its name, and
                        // loaded.
                        if (currentBatchId.isEmpty()) {
                            Prefs.putString(
                                "current_lecture_batch_id",
                                filterBatchList[0].id
                            )
                            Prefs.putString(
                                "current_lecture_batch",
                                filterBatchList[0].name
                            )
                            batchList = filterBatchList
                            batchId = batchList[0].id
                            fetchBatchWiseZoomLectures(filterBatchList[0].id)
                        } else {
                            // A stored id is used as is, even if that batch is no longer in the
                            // new list.
                            batchList = filterBatchList
                            batchId =
                                Prefs.getString("current_lecture_batch_id", "")
                            fetchBatchWiseZoomLectures(Prefs.getString("current_lecture_batch_id", ""))
                        }
                        // Setting the adapter normally makes Spinner report position 0 as
                        // selected, which stores and loads the first batch again through the
                        // listener.
                        setBatchSpinner(filterBatchList)
                    }
                }
            }

            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                try {
                    // A null message throws inside the try and is only printed; otherwise the
                    // message text decides between the connection toast and "No Batches Found".
                    if (t.message!!.contains("SSL handshake aborted", true) || t.message!!.contains("Unable to resolve host ", true)) {
                        rvLiveLectureList.visibility = View.GONE
                        Toast.makeText(activity,"Your internet connection seems lost or weak.Please check.!!",Toast.LENGTH_SHORT).show()
                    }else {
                        Toast.makeText(activity, "No Batches Found", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Each pick stores the batch id in Prefs and reloads lectures; the stored batch name and the
     * batchId field are not updated.
     */
    fun setBatchSpinner(batchList: ArrayList<Batche>) {
        spinnerBatches.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Storing the id before the fetch is what lets that fetch's response pass its
                // batch-id check.
                Prefs.putString("current_lecture_batch_id", batchList[position].id)
                fetchBatchWiseZoomLectures(batchList[position].id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // ArrayAdapter shows each Batche through its toString.
        val batchListAdapter = ArrayAdapter(
            mContext!!,
            R.layout.admin_spinner_item,
            batchList
        )
        batchListAdapter.setDropDownViewResource(R.layout.admin_spinner_dropdown_item)
        spinnerBatches.adapter = batchListAdapter
    }

    companion object {
        /**
         * Takes no arguments; all state comes from Prefs and the network once the fragment is
         * attached.
         */
        fun newInstance(): CoachingLiveFragment {
            return CoachingLiveFragment()
        }
    }


}
