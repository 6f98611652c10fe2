/*
 * Stand-in for the private library com.jsinfo.jslibrary (BaseEntity), written from the app's
 * calls: the base class of the app's table entities. It declares no instance fields, so only the
 * subclasses' own fields are mapped to columns.
 */
package com.jsinfo.jslibrary.database;

public class BaseEntity {
}
