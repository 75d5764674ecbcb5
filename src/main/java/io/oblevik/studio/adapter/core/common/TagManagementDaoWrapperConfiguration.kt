package io.oblevik.studio.adapter.core.common

import io.oblevik.core.dao.tag.TagManagementDao
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/** Makes the [TagManagementDaoWrapper] bean while [CommonWrapperConfiguration], which makes it too, is not in the build. */
@Configuration
@ConditionalOnMissingClass("io.oblevik.studio.adapter.core.common.CommonWrapperConfiguration")
class TagManagementDaoWrapperConfiguration {

    @Bean
    fun tagManagementDaoWrapper(tagManagementDao: TagManagementDao) = TagManagementDaoWrapper(tagManagementDao)
}
