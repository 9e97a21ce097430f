package analytics

/** The analytics handed to the quarantine module (QuarantineRepositoryFactory); its repository sends no events of its own. */
class AnalyticsProvider
