/*
 * Tests MyContentFilesActivity, which lists the files and sub-folders of the folder id passed as
 * "folderid". open() signs in, builds the activity and waits for the file adapter; names() and
 * shown() turn rows and views into strings and flags for comparison. The tests cover opening a
 * folder from home, opening sub-folders, the empty state, sorting, the per-file view and download
 * actions with the storage permission, and rebinding one row holder to a folder and to files.
 */
package com.talnenia.connect.views

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager.*
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.*
import com.talnenia.connect.model.content.*
import com.talnenia.connect.views.homepage.HomepageActivity
import kotlinx.android.synthetic.main.activity_my_content_files.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MyContentFilesActivityTest : AppTest() {
    /**
     * Each open() signs in again before building the screen.
     */
    private fun open(i: Intent) = signIn().let { buildActivity(MyContentFilesActivity::class.java, i).setup().get() }
        .also { waitFor { it.rvFiles.adapter != null } }
    private fun open(id: String) = open(Intent().putExtra("folderid", id))
    private fun names(rv: RecyclerView) = rows(rv).joinToString { it.findViewById<TextView>(R.id.componentName).text }
    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private fun shown(vararg v: View) = v.map { it.visibility == View.VISIBLE }

    @Test
    fun homeFolderOpensItsFilesAndSubFolders() {
        signIn()
        val home = buildActivity(HomepageActivity::class.java).setup().get()
        waitFor { home.rvFolders.adapter != null }
        rows(home.rvFolders).first { it.findViewById<TextView>(R.id.tvFolder).text == "Mathematics (3)" }.performClick()
        val a = open(shadowOf(home).nextStartedActivity)
        // Files come before the " / " and sub-folders after it.
        assertEquals("Algebra, Class notes, Geometry / Archive, Worksheets", names(a.rvFiles) + " / " + names(a.rvFolders))
    }

    @Test
    fun subFolderEmptyStateAndSort() {
        val a = open("f_math")
        // Row 1 of the sub-folders is Worksheets, opened through its viewLabel.
        rows(a.rvFolders)[1].findViewById<View>(R.id.viewLabel).performClick()
        val ws = open(shadowOf(a).nextStartedActivity)
        assertEquals("Worksheet 1", names(ws.rvFiles))
        val e = open("f_notices")
        // An empty folder hides both lists and shows only the no-content view.
        assertEquals(listOf(false, false, true), shown(e.rvFiles, e.rvFolders, e.ll_noContent))
        a.sort.performClick()
        pick(1)
        // After sorting, the files are expected in reverse name order.
        waitFor { names(a.rvFiles) == "Geometry, Class notes, Algebra" }
    }

    @Test
    fun viewAndDownloadWithPermission() {
        val a = open("f_math")
        // (View, Download) of each file
        val b = rows(a.rvFiles).flatMap { listOf(it.findViewById<View>(R.id.viewLabel), it.findViewById(R.id.tvDetails)) }
        // Class notes has no view action and Geometry no download action.
        assertEquals(listOf(true, true, false, true, true, false), shown(*b.toTypedArray()))
        // b[4] is Geometry's view, which opens its PDF.
        b[4].performClick()
        assertEquals("${Intent.ACTION_VIEW} ${backend.baseUrl()}files/geometry.pdf", shadowOf(a).nextStartedActivity.let { "${it.action} ${it.data}" })
        // b[3] is Class notes' download, which first asks for the write permission.
        b[3].performClick()
        val asked = shadowOf(a).lastRequestedPermission.requestedPermissions
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked.single())
        val dm = shadowOf(a.getSystemService(DownloadManager::class.java))
        a.onRequestPermissionsResult(1, asked, intArrayOf(PERMISSION_DENIED))
        // A denied permission shows a toast and queues no download.
        assertEquals("Write Access Denied 0", "${ShadowToast.getTextOfLatestToast()} ${dm.requestCount}")
        a.onRequestPermissionsResult(1, asked, intArrayOf(PERMISSION_GRANTED))
        // Once granted, exactly one download is queued, for the notes file.
        assertEquals("1 ${backend.baseUrl()}files/notes.docx", "${dm.requestCount} ${shadowOf(dm.getRequest(0)).uri}")
    }

    @Test
    fun blankParentIdIsAFileOnARecycledFolderRow() {
        val a = open("f_math")
        // Each file has a blank (" ") parent folder id.
        val file = { ext: String -> FilesItem("x", "Blank", "${backend.baseUrl()}files/x.$ext", true, " ") }
        // Item 0 is a folder with one file, followed by two files.
        val items = listOf(FilesItem("f", "Folder", parentFolderId = "f_math", files = listOf(file("pdf"))), file("docx"), file("pdf"))
        val adapter = MyContentFilesAdapter(a, items, FilesContentListener(listOf(RespFolderWiseContent(items)), a))
        // One holder is bound in turn to a folder, a DOCX file and a PDF file.
        val holder = adapter.createViewHolder(a.rvFiles, 0)
        val row = holder.itemView
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 1)
        // After the folder row is rebound to the DOCX file, compDesc and viewLabel are hidden and
        // tvDetails is shown.
        assertEquals(listOf(false, false, true), shown(row.findViewById(R.id.compDesc), row.findViewById(R.id.viewLabel), row.findViewById(R.id.tvDetails)))
        adapter.bindViewHolder(holder, 2)
        row.findViewById<View>(R.id.viewLabel).performClick()
        // After rebinding to the PDF, viewLabel opens that PDF's URL, so binding resets the row's
        // click target.
        assertEquals("${backend.baseUrl()}files/x.pdf", "${shadowOf(a).nextStartedActivity.data}")
    }
}
