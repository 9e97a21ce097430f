package updateinfo

/** An update to be installed from the store's page. */
class ImmediateUpdateInfo(versionCode: Int?, daysSinceRelease: Int) : UpdateInfo(versionCode, daysSinceRelease)
