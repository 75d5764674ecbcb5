// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.utils.database

import org.hibernate.boot.model.naming.PhysicalNamingStrategySnakeCaseImpl

/** Table and column names in snake case, as Hibernate's own strategy writes them. */
class OblevikPhysicalNamingStrategy : PhysicalNamingStrategySnakeCaseImpl()
