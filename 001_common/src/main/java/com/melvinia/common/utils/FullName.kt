package com.melvinia.common.utils

/**
 * FullName provides a 'full' representation of someone's name
 */
data class FullName(
    /**
     * The first name of the user
     **/
    val first: String,
    /**
     * The last name of the user
     **/
    val last: String
) {
    /**
     * The first initials of each name. Ex: JD for Jane Doe
     */
    val initials: String by lazy {
        // Computed on first access and then cached. A blank part adds no letter: Jane with a blank
        // last name gives J.
        initials(first, last)
    }
}
