/*
 * Result of a model source update, which has a single SUCCESS outcome.
 */
package io.oblevik.studio.app.aimodelsource.dto

enum class UpdateAiModelSourceResult { SUCCESS }
