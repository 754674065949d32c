/*
 * Lists content folders in a RecyclerView, one row per RespAllContent showing its name and file
 * count. Tapping a row opens MyContentFilesActivity for that folder.
 */
package com.talnenia.connect.views.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.dashboard.RespAllContent
import com.talnenia.connect.views.MyContentFilesActivity

class DashboardFolderAdapter(val context: Context, val list: List<RespAllContent>) : RecyclerView.Adapter<DashboardFolderAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.folder_adapter_layout, parent, false)
        return ViewHolder(v)

    }

    override fun getItemCount() = list.size
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlFolder = itemView.findViewById<RelativeLayout>(R.id.rlFolder)
        val tvFolder = itemView.findViewById<TextView>(R.id.tvFolder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row text is the folder name followed by its file count in brackets, so name "Maths"
        // with files 5 shows "Maths (5)".
        holder.tvFolder.text = list[position].name + " (${list[position].files})"

        holder.rlFolder.setOnClickListener {
            val intent = Intent(context, MyContentFilesActivity::class.java)
            // The folder's folderId travels to MyContentFilesActivity under the extra key
            // "folderid".
            intent.putExtra("folderid", list[position].folderId)
            context.startActivity(intent)
        }
    }
}
