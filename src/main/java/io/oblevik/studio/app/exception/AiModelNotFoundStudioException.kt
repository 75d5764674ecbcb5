package io.oblevik.studio.app.exception

class AiModelNotFoundStudioException(val decisionTableCode: String) :
    RuntimeException("Decision table $decisionTableCode has no AI model")
