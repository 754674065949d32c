package com.talnenia.connect.utils

/** Koin single the login screen injects; it has no members of its own. */
class LogoUtils
