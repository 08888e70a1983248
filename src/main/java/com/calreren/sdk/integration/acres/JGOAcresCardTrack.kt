package com.calreren.sdk.integration.acres

/** The magnetic-stripe track a card id was read from. */
enum class JGOAcresCardTrack { ONE, TWO }
