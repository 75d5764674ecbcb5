/*
 * Wraps each method annotated with SessionBinder inside the studio adapter packages so it runs
 * with a work session bound by WorkSessionBinder. The two pointcuts combine in the around advice,
 * which reads shouldCreateNew from the annotation and turns core session-lock failures into the
 * studio's own exception type.
 */
package io.oblevik.studio.adapter.common.session

import io.oblevik.core.mp.service.worksession.WorkSessionBinder
import io.oblevik.core.mp.service.worksession.WorkSessionLockedException
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut

@Aspect
internal class SessionBinderAspect(
    private val workSessionBinder: WorkSessionBinder
) {
    // Pointcut declaration only; the body is never executed.
    @Pointcut("@annotation(sessionBinder)")
    fun sessionBinderAnnotation(sessionBinder: SessionBinder) {
    }

    // Pointcut declaration only; the body is never executed.
    @Pointcut("within(io.oblevik.studio.adapter ..*)")
    fun studioApp() {
    }

    @Around("sessionBinderAnnotation(sessionBinder) && studioApp()")
    fun computeWithBindSession(pjp: ProceedingJoinPoint, sessionBinder: SessionBinder): Any? {
        try {
            // The target method runs inside the binder's lambda, so its return value becomes the
            // advice result.
            return workSessionBinder.computeWithBoundSession(sessionBinder.shouldCreateNew) {
                pjp.proceed()
            }
        } catch (e: WorkSessionLockedException) {
            // Hands the core lock exception to the studio exception, so callers deal with the
            // studio type.
            throw io.oblevik.studio.app.exception.WorkSessionLockedException(e)
        }
    }
}
