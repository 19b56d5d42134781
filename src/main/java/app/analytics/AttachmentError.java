/*
 * Error kinds for attachment failures, usable as an HttpException type.
 */
package app.analytics;

public enum AttachmentError implements ErrorType { NO_APPS_FOR_OPENING_ATTACHMENT, FILE_NOT_FOUND }
