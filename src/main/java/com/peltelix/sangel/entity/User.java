/*
 * Declares User as an empty class with no fields or methods.
 */
package com.peltelix.sangel.entity;

public class User {
}
