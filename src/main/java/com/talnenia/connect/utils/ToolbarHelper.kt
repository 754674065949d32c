package com.talnenia.connect.utils

/** Koin single the screens inject; it has no members of its own. */
class ToolbarHelper
