package io.oblevik.studio.domain.decisiontables

import java.util.Date

/** The AI model file a decision table takes its answers from. */
data class AiModelSource(val fileName: String?, val uploadDate: Date?)

class AiModelSourceFile(val fileContent: ByteArray?, val fileName: String?)
