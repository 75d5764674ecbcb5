/*
 * Turns the result of a domain import into an ImportStatus made of display lines. create picks one
 * of three outcomes. A successful or skipped import yields one localized summary line per section
 * and is marked finished. A validation failure yields one line per validation message. Any other
 * result that carries a message yields a single import error line. Each summary line is built by
 * createSummaryMessage from LabelMessageFactory labels and five counters. onlyDefinition limits
 * the output to the type sections, and removeUnused only changes the deleted count of the element
 * reference section.
 */
package io.oblevik.studio.adapter.core.hdomain

import io.oblevik.core.imports.ImportStatus
import io.oblevik.core.imports.ImportStatus.FileImportStatus
import io.oblevik.core.imports.ValidationMessage
import io.oblevik.core.imports.domain.DomainImportResult
import io.oblevik.core.imports.domain.validator.DomainValidationResult
import io.oblevik.core.imports.domain.xml.DomainImportStatus
import io.oblevik.studio.app.common.label.LabelMessageFactory

object DomainImportStatusFactory {

    private const val LEVEL = ""
    private const val TYPES_OK = true

    private const val TYPE = "domain.import.result.section.type"
    private const val TYPE_ATTR = "domain.import.result.section.typeAttr"
    private const val TYPE_COLL = "domain.import.result.section.typeColl"
    private const val ELEMENTS = "domain.import.result.section.elements"
    private const val ELEMENTS_ATTR = "domain.import.result.section.elementsAttr"
    private const val ELEMENTS_EXTRA_ATTR = "domain.import.result.section.elementsExtraAttr"
    private const val ELEMENTS_REFER = "domain.import.result.section.elementsRefer"

    private const val SUM = "common.import.result.section.sum"
    private const val SAME = "common.import.result.section.theSame"
    private const val NEW = "common.import.result.section.new"
    private const val MODIFIED = "common.import.result.section.modified"
    private const val DELETED = "common.import.result.section.deleted"

    fun create(
        domainImportResult: DomainImportResult,
        onlyDefinition: Boolean,
        removeUnused: Boolean,
        labelMessageFactory: LabelMessageFactory
    ): ImportStatus {
        val importStatus = ImportStatus()
        // The branches are tested in order, so an ok or skipped result never shows its validation
        // messages. If no branch matches, an empty ImportStatus is returned with isFinished left
        // unset.
        when {
            domainImportResult.importStatus.isOk || domainImportResult.importStatus.isSkipped -> {
                val domainImportStatus = domainImportResult.domainImportStatus
                addImportStatuses(importStatus, domainImportStatus, onlyDefinition, removeUnused, labelMessageFactory)
                // Only the ok or skipped branch sets isFinished. The validation and error branches
                // return a status that is not marked finished.
                importStatus.isFinished = true
            }
            domainImportResult.isValidationErrorOrWarning -> {
                val validationResult = domainImportResult.validationResult
                addValidationStatus(importStatus, validationResult)
            }
            // The message is checked for null here, so a result with neither validation problems
            // nor a message adds nothing.
            domainImportResult.message != null -> addErrorImportStatus(importStatus, domainImportResult)
        }
        return importStatus
    }

    private fun addImportStatuses(
        status: ImportStatus,
        domainImportStatus: DomainImportStatus,
        onlyDefinition: Boolean,
        removeUnused: Boolean,
        labelMessageFactory: LabelMessageFactory
    ) {
        // The order of these calls sets the order of the lines: types, then type collections, then
        // type attributes, then the element sections.
        addFileStatus(
            status,
            createTypesSummaryMessage(domainImportStatus, labelMessageFactory)
        )
        addFileStatus(
            status,
            createTypesCollectionSummaryMessage(domainImportStatus, labelMessageFactory)
        )
        addFileStatus(
            status,
            createTypesAttributeSummaryMessage(domainImportStatus, labelMessageFactory)
        )
        // With onlyDefinition, the three type lines are kept and all four element lines are left
        // out.
        if (onlyDefinition) {
            return
        }
        addFileStatus(
            status,
            createElementsSummaryMessage(domainImportStatus, labelMessageFactory)
        )
        addFileStatus(
            status,
            createElementsAttributeSummaryMessage(domainImportStatus, labelMessageFactory)
        )
        addFileStatus(
            status,
            createElementsExtraAttributeSummaryMessage(domainImportStatus, labelMessageFactory)
        )
        addFileStatus(
            status,
            createElementsReferenceSummaryMessage(domainImportStatus, removeUnused, labelMessageFactory)
        )
    }

    private fun addValidationStatus(status: ImportStatus, validationResult: DomainValidationResult) {
        // Each validation message becomes one line in the VALIDATION phase, keeping its own level
        // and text. A message status other than ERROR or WARNING finds no map entry, so null is
        // passed as its status.
        validationResult.validationMessages.forEach { domainMessage ->
            val statusesMap = mapOf(
                ValidationMessage.Status.ERROR to FileImportStatus.Status.ERROR,
                ValidationMessage.Status.WARNING to FileImportStatus.Status.WARNING
            )

            status.addFileStatus(
                FileImportStatus(
                    domainMessage.level,
                    domainMessage.message,
                    false,
                    FileImportStatus.Phase.VALIDATION,
                    statusesMap[domainMessage.status]
                )
            )
        }
    }

    /**
     * Adds a single ERROR line in the IMPORT phase. The line uses the LEVEL constant as its level
     * and the import result's message as its text.
     */
    private fun addErrorImportStatus(status: ImportStatus, importResult: DomainImportResult) {
        status.addFileStatus(
            FileImportStatus(
                LEVEL,
                importResult.message,
                false,
                FileImportStatus.Phase.IMPORT,
                FileImportStatus.Status.ERROR
            )
        )
    }

    /**
     * Every summary line is added as a FileImportStatus built with the TYPES_OK flag, with the
     * summary text set through withFaultInfo.
     */
    private fun addFileStatus(importStatus: ImportStatus, message: String) {
        importStatus.addFileStatus(
            FileImportStatus(TYPES_OK).withFaultInfo(
                message
            )
        )
    }

    /**
     * The type, attribute, collection and element builders below differ only in the label key and
     * the counter set they pass. Each passes its counters in the same order: all, the same,
     * created, modified, deleted.
     */
    private fun createTypesSummaryMessage(domainStatus: DomainImportStatus, labelMessageFactory: LabelMessageFactory): String {
        return createSummaryMessage(
            TYPE,
            domainStatus.howManyTypes,
            domainStatus.howManyTypesTheSame,
            domainStatus.howManyTypesCreated,
            domainStatus.howManyTypesModified,
            domainStatus.howManyTypesDeleted,
            labelMessageFactory
        )
    }

    private fun createTypesAttributeSummaryMessage(domainStatus: DomainImportStatus, labelMessageFactory: LabelMessageFactory): String {
        return createSummaryMessage(
            TYPE_ATTR,
            domainStatus.howManyTypesAttribute,
            domainStatus.howManyTypesAttributeTheSame,
            domainStatus.howManyTypesAttributeCreated,
            domainStatus.howManyTypesAttributeModified,
            domainStatus.howManyTypesAttributeDeleted,
            labelMessageFactory
        )
    }

    private fun createTypesCollectionSummaryMessage(domainStatus: DomainImportStatus, labelMessageFactory: LabelMessageFactory): String {
        return createSummaryMessage(
            TYPE_COLL,
            domainStatus.howManyTypesCollection,
            domainStatus.howManyTypesCollectionTheSame,
            domainStatus.howManyTypesCollectionCreated,
            domainStatus.howManyTypesCollectionModified,
            domainStatus.howManyTypesCollectionDeleted,
            labelMessageFactory
        )
    }

    private fun createElementsSummaryMessage(domainStatus: DomainImportStatus, labelMessageFactory: LabelMessageFactory): String {
        return createSummaryMessage(
            ELEMENTS,
            domainStatus.howManyElements,
            domainStatus.howManyElementsTheSame,
            domainStatus.howManyElementsCreated,
            domainStatus.howManyElementsModified,
            domainStatus.howManyElementsDeleted,
            labelMessageFactory
        )
    }

    private fun createElementsAttributeSummaryMessage(domainStatus: DomainImportStatus, labelMessageFactory: LabelMessageFactory): String {
        return createSummaryMessage(
            ELEMENTS_ATTR,
            domainStatus.howManyElementsAttribute,
            domainStatus.howManyElementsAttributeTheSame,
            domainStatus.howManyElementsAttributeCreated,
            domainStatus.howManyElementsAttributeModified,
            domainStatus.howManyElementsAttributeDeleted,
            labelMessageFactory
        )
    }

    private fun createElementsExtraAttributeSummaryMessage(domainStatus: DomainImportStatus, labelMessageFactory: LabelMessageFactory): String {
        return createSummaryMessage(
            ELEMENTS_EXTRA_ATTR,
            domainStatus.howManyElementsExtraAttr,
            domainStatus.howManyElementsExtraAttrTheSame,
            domainStatus.howManyElementsExtraAttrCreated,
            domainStatus.howManyElementsExtraAttrModified,
            domainStatus.howManyElementsExtraAttrDeleted,
            labelMessageFactory
        )
    }

    /**
     * This is the only section whose deleted count depends on removeUnused, which is passed to
     * getHowManyElementsReferenceDeleted.
     */
    private fun createElementsReferenceSummaryMessage(
        domainStatus: DomainImportStatus,
        removeUnused: Boolean,
        labelMessageFactory: LabelMessageFactory
    ): String {
        return createSummaryMessage(
            ELEMENTS_REFER,
            domainStatus.howManyElementsReference,
            domainStatus.howManyElementsReferenceTheSame,
            domainStatus.howManyElementsReferenceCreated,
            domainStatus.howManyElementsReferenceModified,
            domainStatus.getHowManyElementsReferenceDeleted(removeUnused),
            labelMessageFactory
        )
    }

    /**
     * Joins each label with its count and adds no separators, so any spacing or punctuation has to
     * come from the label texts. Example: with all=10, theSame=7, created=2, modified=1, deleted=0
     * the result is label(scope) + label(SUM) + "10" + label(SAME) + "7" + label(NEW) + "2" +
     * label(MODIFIED) + "1" + label(DELETED) + "0".
     */
    private fun createSummaryMessage(
        scope: String,
        all: Int,
        theSame: Int,
        created: Int,
        modified: Int,
        deleted: Int,
        labelMessageFactory: LabelMessageFactory
    ): String {
        return labelMessageFactory.create(scope) +
                labelMessageFactory.create(SUM) + all +
                labelMessageFactory.create(SAME) + theSame +
                labelMessageFactory.create(NEW) + created +
                labelMessageFactory.create(MODIFIED) + modified +
                labelMessageFactory.create(DELETED) + deleted
    }
}
