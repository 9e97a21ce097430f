package com.zenberel.delivery.ui.profile.wallet.flow.viewmodel

/** The wallet's flow keeps no state of its own: its screens do. */
class WalletState
