package com.talnenia.connect.utils.events

/** EventBus event: go to the previous quiz question. */
class PreviousQueEvent
