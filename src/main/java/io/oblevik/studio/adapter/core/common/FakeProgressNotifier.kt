/*
 * Progress notifier wired to the do-nothing listener, with -1 as its second constructor argument.
 */
package io.oblevik.studio.adapter.core.common

import io.oblevik.core.service.IntegerProgressListener

class FakeProgressNotifier : IntegerProgressListener.ProgressNotifier(FakeIntegerProgressListener(), -1)
