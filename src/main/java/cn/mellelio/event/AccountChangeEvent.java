/*
 * Empty class with no fields, so an instance conveys only its type.
 */
package cn.mellelio.event;

public class AccountChangeEvent {
}
