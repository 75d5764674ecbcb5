/*
 * Imports every entry of an uploaded zip as decision tables, treating nested zip archives as AI
 * models and every other entry as an Excel table. Both importers are created inside one
 * ImportPropertiesProvider block and share its properties. Entries are walked twice: first to scan
 * the .xlsx entries for links, then to import.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.imports.parameter.excel.ExcelZipFileParameterImporter
import io.oblevik.core.imports.parameter.excel.ZipFileAiModelParameterImporter
import io.oblevik.studio.adapter.core.decisiontables.ExcelZipFileParameterServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterExcelDataExtractorWrapper
import io.oblevik.studio.adapter.core.decisiontables.ZipFileAiModelParameterServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import io.oblevik.studio.app.utils.ZipFileUtils
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class DecisionTablesZipImporterAdapter(private val excelZipFileParameterServiceWrapper: ExcelZipFileParameterServiceWrapper,
                                       private val zipFileAiModelParameterServiceWrapper: ZipFileAiModelParameterServiceWrapper,
                                       private val parameterExcelDataExtractorWrapper: ParameterExcelDataExtractorWrapper
) {

        fun importDecisionTables(file: ZipFile, entries: List<ZipEntry>, profile: Profile?): ImportDecisionTablesResult =
            ImportPropertiesProvider.createImportProperties {importProperties ->

                val zipImporter = ExcelZipFileParameterImporter(excelZipFileParameterServiceWrapper.unwrap(), parameterExcelDataExtractorWrapper.unwrap(), importProperties)
                val aiModelImporter = ZipFileAiModelParameterImporter(zipFileAiModelParameterServiceWrapper.unwrap(), parameterExcelDataExtractorWrapper.unwrap(), importProperties)

                // Links are scanned in every .xlsx entry before any entry is imported in the loop
                // below.
                entries.forEach { entry -> if (ZipFileUtils.isXlsx(entry)) zipImporter.scanForLinks(file, entry, file.name, profile?.code) }
                // Any entry that is not a zip, whether .xlsx or not, goes to importZipEntry on the
                // outer archive.
                entries.forEach { entry ->
                    if (ZipFileUtils.isZip(entry)){
                        val aiModelEntries: MutableList<ZipEntry> = ArrayList()
                        // Opens the nested archive as its own ZipFile, and the block collects all
                        // of its entries for the importer.
                        val aiModelZipFile = ZipFileUtils.convert(file, entry) { entries().iterator().forEach { zipEntry -> aiModelEntries.add(zipEntry) } }
                        // The finally discards the nested archive even when the import throws. The
                        // outer file's name is reported, not the nested entry's.
                        try {
                            aiModelImporter.importAiModelParameter(aiModelZipFile, aiModelEntries, file.name, profile?.code)
                        } finally {
                            ZipFileUtils.discard(aiModelZipFile)
                        }
                    } else zipImporter.importZipEntry(file, entry, file.name, profile?.code)
                }
            }
}
