/*
 * Holds a user's preferences as a map from string keys to string values.
 */
package io.oblevik.studio.app.security.vo

data class SystemUserPreferences(val values: Map<String, String>)
