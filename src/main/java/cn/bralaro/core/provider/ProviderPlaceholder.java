/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.bralaro.core.provider;

class ProviderPlaceholder {

}
