package com.talnenia.connect.views

import android.content.Intent

import com.talnenia.connect.model.content.RespFolderWiseContent

/** Positions index the sub-folders of the first response element, as the folders adapter lists them. */
class FoldersContentListener(
    val list: List<RespFolderWiseContent>,
    val activity: MyContentFilesActivity
) : MyContentFilesActivity.ContentInterface {

    override fun open(position: Int) {
        val i = Intent(activity, MyContentFilesActivity::class.java)
        i.putExtra("folderid", list[0].subFolder!![position]._id)
        i.putExtra("subfolder", true)
        activity.startActivity(i)
    }

    // A folder has nothing to download (the adapter hides its download button).
    override fun download(position: Int) {}
}
