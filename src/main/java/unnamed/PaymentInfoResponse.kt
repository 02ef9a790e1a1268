/*
 * Fieldless reply class; Gson parses into it but keeps no values.
 */
package unnamed

class PaymentInfoResponse
