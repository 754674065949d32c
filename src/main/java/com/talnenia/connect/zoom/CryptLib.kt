package com.talnenia.connect.zoom

/** The Zoom screens use the app's one CryptLib. */
typealias CryptLib = com.talnenia.connect.utils.CryptLib
