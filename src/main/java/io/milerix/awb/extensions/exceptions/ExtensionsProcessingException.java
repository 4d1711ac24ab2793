package io.milerix.awb.extensions.exceptions;

// The checked exception a transformation throws when it cannot process its inputs.
public class ExtensionsProcessingException extends Exception {
}
