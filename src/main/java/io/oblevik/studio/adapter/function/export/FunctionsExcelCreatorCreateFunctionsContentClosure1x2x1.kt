package io.oblevik.studio.adapter.function.export

import pl.decerto.mpp.mp.api.dto.function.FunctionDto

internal class FunctionsExcelCreatorCreateFunctionsContentClosure1x2x1(
    val functionDto: FunctionDto,
    val e: Throwable
) : () -> Any? {

    override fun invoke(): Any? {
        return "Cannot export function ${functionDto.name} ${e.message}"
    }
}
