package io.oblevik.studio.adapter.function.export

import pl.decerto.mpp.mp.api.dto.category.TagDto

internal object FunctionsExcelCreatorGetTagsClosure : (TagDto) -> CharSequence {
    override fun invoke(it: TagDto): CharSequence {
        return "\"${it.name}\""
    }
}
