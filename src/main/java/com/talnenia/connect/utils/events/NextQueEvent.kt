package com.talnenia.connect.utils.events

/** EventBus event: go to the next quiz question. */
class NextQueEvent
