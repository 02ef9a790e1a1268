/*
 * Serializable settings bundle that groups bank-transfer options, credit-transfer options and cash
 * wallet balances, each held in its own inner class and reached through plain getters and setters.
 */
package unnamed;

import java.io.Serializable;

public final class PaymentSettings implements Serializable {
   /**
    * Starts null until set; the three sections are independent, and any of them may be absent.
    */
   public BankTransferSettings bankTransfer;
   public CashWalletBalances cashWallet;
   public CreditTransferSettings creditTransfer;

   public final BankTransferSettings getBankTransfer() {
      return this.bankTransfer;
   }

   public final CashWalletBalances getCashWallet() {
      return this.cashWallet;
   }

   public final CreditTransferSettings getCreditTransfer() {
      return this.creditTransfer;
   }

   public final void setBankTransfer(BankTransferSettings bankTransfer) {
      this.bankTransfer = bankTransfer;
   }

   public final void setCashWallet(CashWalletBalances cashWallet) {
      this.cashWallet = cashWallet;
   }

   public final void setCreditTransfer(CreditTransferSettings creditTransfer) {
      this.creditTransfer = creditTransfer;
   }

   /**
    * Non-static inner class, so each instance keeps a reference to its enclosing PaymentSettings,
    * must be created from one, and serializing it also writes that outer object.
    */
   public final class BankTransferSettings implements Serializable {
      /**
       * No default; stays null until setMinimum is called.
       */
      public CurrencyLimit minimum;
      /**
       * Defaults to false, but as a boxed Boolean the setter can still store null, and unboxing a
       * null would throw NullPointerException.
       */
      public Boolean enableWithdrawToBank = false;

      public final Boolean getEnableWithdrawToBank() {
         return this.enableWithdrawToBank;
      }

      public final CurrencyLimit getMinimum() {
         return this.minimum;
      }

      public final void setEnableWithdrawToBank(Boolean enableWithdrawToBank) {
         this.enableWithdrawToBank = enableWithdrawToBank;
      }

      public final void setMinimum(CurrencyLimit minimum) {
         this.minimum = minimum;
      }
   }

   public final class CashWalletBalances implements Serializable {
      public Double availableBalance;
      /**
       * Unlike the balances, this has no default and starts null.
       */
      public String currencyISO;
      public Double currentBalance;
      public Double pendingBalance;

      public CashWalletBalances() {
         // One boxed zero is shared by all three balances; Double is immutable, so setting one
         // field leaves the others at 0.0.
         Double zero = 0.0;
         this.currentBalance = zero;
         this.pendingBalance = zero;
         this.availableBalance = zero;
      }

      public final Double getAvailableBalance() {
         return this.availableBalance;
      }

      public final String getCurrencyISO() {
         return this.currencyISO;
      }

      public final Double getCurrentBalance() {
         return this.currentBalance;
      }

      public final Double getPendingBalance() {
         return this.pendingBalance;
      }

      public final void setAvailableBalance(Double availableBalance) {
         this.availableBalance = availableBalance;
      }

      public final void setCurrencyISO(String currencyISO) {
         this.currencyISO = currencyISO;
      }

      public final void setCurrentBalance(Double currentBalance) {
         this.currentBalance = currentBalance;
      }

      public final void setPendingBalance(Double pendingBalance) {
         this.pendingBalance = pendingBalance;
      }
   }

   public final class CreditTransferSettings implements Serializable {
      public Boolean enableWithdrawToCredit;
      public CurrencyLimit minimum;

      public CreditTransferSettings() {
         // Same false default as the bank section, assigned in the constructor instead of a field
         // initializer.
         this.enableWithdrawToCredit = false;
      }

      public final Boolean getEnableWithdrawToCredit() {
         return this.enableWithdrawToCredit;
      }

      public final CurrencyLimit getMinimum() {
         return this.minimum;
      }

      public final void setEnableWithdrawToCredit(Boolean enableWithdrawToCredit) {
         this.enableWithdrawToCredit = enableWithdrawToCredit;
      }

      public final void setMinimum(CurrencyLimit minimum) {
         this.minimum = minimum;
      }
   }
}
