/*
 * Configures the shared AbstractDomainImporter with the Studio's import processor, post-import
 * visitor handler and two validators. The validator list places the session-not-open check ahead
 * of the default structure validator.
 */
package io.oblevik.studio.adapter.core.domainconfiguration

import io.oblevik.core.imports.domain.AbstractDomainImporter
import io.oblevik.core.imports.domain.DomainImportProcessor
import io.oblevik.core.imports.domain.DomainPostImportVisitorHandler
import io.oblevik.core.imports.domain.validator.DefaultDomainStructureValidator
import io.oblevik.core.imports.domain.validator.SessionIsNotOpenDomainImportValidator

class DomainImporter(
    domainImportProcessor: DomainImportProcessor,
    validator: DefaultDomainStructureValidator,
    sessionIsNotOpenDomainImportValidator: SessionIsNotOpenDomainImportValidator,
    postImportVisitorHandler: DomainPostImportVisitorHandler
) : AbstractDomainImporter(
    domainImportProcessor,
    listOf(sessionIsNotOpenDomainImportValidator, validator),
    postImportVisitorHandler
)
