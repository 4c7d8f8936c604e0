package com.ixrevo.configuration

/** Support contacts of the user's organisation and whether the app shows them. */
data class CustomerSupportState(
    var email: String? = null,
    var phone: String? = null,
    var showEmail: Boolean = false,
    var showPhone: Boolean = false
)

/** Chatbot links the app may offer, with their on/off switches. */
data class OptionUrlsState(
    var addFamilyMemberUrl: String? = null,
    var showAddFamilyMember: Boolean = false,
    var addMedicationReminderUrl: String? = null,
    var showAddMedicationReminder: Boolean = false
)
