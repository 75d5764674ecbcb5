package io.oblevik.studio.app.dictionary.usecases

/** Asks for the codes of the external data sources the engine is configured with. */
class GetConfiguredExternalSourceCodeListEvent
