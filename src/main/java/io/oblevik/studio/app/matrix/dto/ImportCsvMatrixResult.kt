/*
 * Result enum for the CSV matrix import port; SUCCESS is its only value.
 */
package io.oblevik.studio.app.matrix.dto

enum class ImportCsvMatrixResult { SUCCESS }
