// Stand-ins for the router's annotations; the host's annotation processor is not run, the
// generated mapping class is written by hand.
package com.torbedor.router.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Module(val value: String)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Provider(val path: String)
