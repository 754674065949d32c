/*
 * Bodies of the folder content and lecture visit calls. One ReqFolderWiseContent serves both the
 * folder and subfolder calls. FilesItem nests through files, so one answer can carry a folder
 * tree.
 */
package com.talnenia.connect.model.content

/** A file, or a sub-folder when parentFolderId is set. */
data class FilesItem(
    var _id: String? = null,
    var name: String? = null,
    var url: String? = null,
    var downloadable: Boolean? = null,
    var parentFolderId: String? = null,
    var files: List<FilesItem>? = null
)

data class ReqFolderWiseContent(var folderId: String = "", var folderFilter: Int = 1)

data class RespFolderWiseContent(var files: List<FilesItem>? = null, var subFolder: List<FilesItem>? = null)

data class ReqLogStudentVisit(var lectureId: String = "", var orgId: String = "")

data class RespLogStudentVisit(var message: String? = null)
