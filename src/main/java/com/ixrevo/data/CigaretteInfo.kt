/*
 * Declares an empty class with no fields or behaviour.
 */
package com.ixrevo.data

class CigaretteInfo
