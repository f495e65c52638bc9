/*
 * Declares an empty package-private class with no members or behaviour.
 */
package cn.bralaro.core.storage;

class StorageStub {
}
