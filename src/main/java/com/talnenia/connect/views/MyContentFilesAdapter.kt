/*
 * Binds FilesItem entries as rows and decides for each item whether it is a folder or a file. An
 * item with a non-blank parentFolderId is a folder: its description shows its file count, and its
 * view label opens a new MyContentFilesActivity for that folder with subfolder set. Any other item
 * is a file, and the extension of its url decides which buttons it shows. File clicks go back to
 * the activity through ContentInterface by position.
 */
package com.talnenia.connect.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.content.FilesItem
import com.talnenia.connect.utils.FileDownloader
import com.talnenia.connect.utils.ViewUtils

class MyContentFilesAdapter(
    val context: Context,
    val list: List<FilesItem>,
    val mContentInterface: MyContentFilesActivity.ContentInterface
) : RecyclerView.Adapter<MyContentFilesAdapter.ViewHolder>() {
    /**
     * Looks up each row's views once, so that binding reuses them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val contentImage: ImageView = view.findViewById(R.id.imgContent)
        val contentName: TextView = view.findViewById(R.id.componentName)
        val contentDownload: ImageView = view.findViewById(R.id.tvDetails)
        val viewLabel: TextView = view.findViewById(R.id.viewLabel)
        val cdMainLay: CardView = view.findViewById(R.id.cdMainLay)
        val compDesc: TextView = view.findViewById(R.id.compDesc)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.mycontent_adapter, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return list.size

    }

    /**
     * Every visibility is set in each branch, because rows are recycled and would otherwise keep
     * the previous item's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.contentName.text = list[position].name
        // Folder test: parentFolderId must be non-null and not blank. The same test decides what
        // the view label's click does below.
        if (!list[position].parentFolderId.isNullOrBlank()){
            if (list[position].parentFolderId!!.isNotBlank()) {
                holder.contentName.text = list[position].name
                holder.contentDownload.visibility = View.GONE
                holder.viewLabel.visibility = View.VISIBLE

                val fileList = list[position].files ?: listOf()
                val count = fileList.size
                // For 3 files the text is "3 files"; a folder whose files are empty or null hides
                // the description.
                val desc = if (count > 0) "$count files" else ""
                if (desc.isNotBlank()) {
                    holder.compDesc.text = desc
                    ViewUtils.show(holder.compDesc)
                } else ViewUtils.hide(holder.compDesc)


            }
        }else {
            // File items must have a url, otherwise this throws. A file shows no file count.
            ViewUtils.hide(holder.compDesc)
            val uri = list[position].url!!.let { Uri.parse(it) }
            val extension = FileDownloader.getMimeType(context, uri)
            // PDFs get the view label, and they get the download icon only when downloadable is
            // true; a null downloadable throws.
            if (extension== "pdf"){

                holder.viewLabel.visibility= View.VISIBLE

                val downloadable= list[position].downloadable
                if (downloadable!!)
                    holder.contentDownload.visibility= View.VISIBLE
                else
                    holder.contentDownload.visibility= View.GONE

            }
            else{
                // Other file types can only be downloaded, not viewed.
                holder.contentDownload.visibility= View.VISIBLE
                holder.viewLabel.visibility= View.GONE

            }
        }

        // The position bound here is passed on as given.
        holder.contentDownload.setOnClickListener {
            mContentInterface.download(position)
        }
        holder.viewLabel.setOnClickListener {
            if (!list[position].parentFolderId.isNullOrBlank()) {
                if (list[position].parentFolderId!!.isNotBlank()) {
                    val i = Intent(context, MyContentFilesActivity::class.java)
                    i.putExtra("folderid", list[position]._id)
                    // Setting subfolder to true makes the new screen call fetchSubFolderContent
                    // for this item's _id.
                    i.putExtra("subfolder", true)
                    context.startActivity(i)
                }
            }else
                mContentInterface.open(position)

        }

    }

}
