package com.ixrevo.data

/** A third-party device measurement handed to EMEventCenterDelegate.sendThirdParty. */
interface ThirdPartyMeasurable
