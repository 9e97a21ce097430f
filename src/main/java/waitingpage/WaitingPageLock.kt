package waitingpage

/** The waiting page's listener, as the resubmission keeps it while it sends. */
typealias WaitingPageLock = waiting.WaitingPageListener
