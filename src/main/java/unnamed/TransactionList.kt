package unnamed

class TransactionList
