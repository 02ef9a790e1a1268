/*
 * Manages an SQLCipher-encrypted database through SQLiteOpenHelper, which calls onCreate on a new
 * file and onUpgrade or onDowngrade when the stored version differs from
 * DatabaseConfig.getVersion(). Schema work is split into three steps that must run in order:
 * dropTables removes sixteen tables, createTables builds all twenty-two, and addMissingColumns
 * works on the six tables that are never dropped. Those six (User, LocationTrack,
 * LocationTrackOTW, trackBooks, trackLocation, device) use CREATE TABLE IF NOT EXISTS, so their
 * rows survive any version change while the other sixteen come back empty. clearAllTables and
 * deleteSettings remove rows but keep the schema.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Every public method except clearAllTables and openWritableDatabase works on a database handle
 * the caller supplies. Those two open their own handle through getWritableDatabase with a
 * passphrase.
 */
public final class EncryptedDbHelper extends SQLiteOpenHelper {
    public EncryptedDbHelper(Context context) {
        // The cursor factory is null. The version comes from DatabaseConfig, and raising or
        // lowering it is what makes the next open run the rebuild in onUpgrade or onDowngrade.
        super(context, "QUpEncrypt.db", null, DatabaseConfig.getVersion());
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Removes every row from the two settings tables but keeps the tables. Unlike clearAllTables,
     * it works on the handle it is given instead of opening one.
     */
    public final void deleteSettings(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // The where clause "1" is true for every row, so each call empties its table.
        db.delete("UserSetting", "1", null);
        db.delete("FleetSetting", "1", null);
    }

    /**
     * Builds all twenty-two tables. The first six use IF NOT EXISTS and are left as they are when
     * already present. The remaining sixteen use plain CREATE TABLE, which fails if the table
     * exists, so on an existing database dropTables must run first, as onUpgrade and onDowngrade
     * do. A column added here to one of the first six must also go into addMissingColumns, since
     * an existing table keeps its old columns.
     */
    public final void createTables(SQLiteDatabase db) {
        // User Table
        db.execSQL("CREATE TABLE IF NOT EXISTS User (" + UserDao.INSTANCE.getUserColumns() + ")");

        // Location track
        db.execSQL("CREATE TABLE IF NOT EXISTS LocationTrack (trackingBookId TEXT,provider TEXT,trackingLocationLat DOUBLE,trackingLocationLon DOUBLE, accuracy DOUBLE, altitude DOUBLE, time LONG, timeReal LONG)");
        // SQLite maps these declared types by its affinity rules: DOUBLE contains DOUB and gets
        // REAL affinity, while LONG contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or
        // DOUB and so gets NUMERIC affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS LocationTrackOTW (trackingBookIdOTW TEXT, trackingLocationLatOTW DOUBLE, trackingLocationLonOTW DOUBLE)");

        // Track live table
        db.execSQL("CREATE TABLE IF NOT EXISTS trackBooks (books TEXT, status TEXT, location TEXT, time LONG)");
        // Like the other five kept tables, trackLocation is created only if absent, and dropTables
        // never names it, so its rows stay across version changes.
        db.execSQL("CREATE TABLE IF NOT EXISTS trackLocation (isInChina LONG, lat DOUBLE, lng DOUBLE,provider TEXT,accuracy DOUBLE,altitude DOUBLE,time LONG)");

        // Device
        db.execSQL("CREATE TABLE IF NOT EXISTS device (Queue_index INTEGER,urlDispatch TEXT, server_name TEXT, server_image TEXT,remided INTEGER, app_rv_rm TEXT, fleetId TEXT,  server_sign_up_new TEXT, server_sign_up TEXT, expiredToken LONG, expire LONG, userName TEXT, phone_number TEXT, country TEXT,is_config_change INTEGER, isActive INTEGER, termModel TEXT,FCountry TEXT,signUpModule TEXT,fleetToken TEXT,FCountryCode TEXT,guideNum INTEGER,client_secret TEXT,tokenMapProvider TEXT, p_setting INTEGER, showSignUpLink INTEGER,notifyMarket INTEGER,card_ID TEXT,server_report TEXT, zones TEXT, bookOffTime TEXT, tokenResponse TEXT,expiredAccessToken LONG,SOSNumber TEXT, notifyStatus INTEGER,p_reg_by INTEGER,toggle_password INTEGER, p_verify INTEGER,swStatus INTEGER,reset_config INTEGER,autoRegister INTEGER,ringtone INTEGER DEFAULT 1,server_menu_api TEXT,server_sign_up_completed TEXT,server_location TEXT,globalZones TEXT, mqttConfig TEXT, socketVersion INTEGER, logoAndroid TEXT, server TEXT, client_id TEXT, mapMode TEXT, mapUrl TEXT, configRemote TEXT, firstLaunch INTEGER, deviceId TEXT, addition TEXT, lastTab INTEGER, versionCode INTEGER, inboxUnread INTEGER)");

        // Banner Table
        db.execSQL("CREATE TABLE Banner(applyTo TEXT,banners TEXT)");

        // Book Table
        db.execSQL("CREATE TABLE Book(bookId TEXT,requestId TEXT,remainingAmount DOUBLE,fleetId TEXT,psgFleetId TEXT,isArrived TEXT,arriving TEXT,first_name TEXT,preMode TEXT,pickUpTime TEXT,duration LONG,time_update_duration LONG,receivedTime LONG,canceled INTEGER,rank INTEGER,tripId TEXT,paymentType INTEGER,typeRate INTEGER,vehicleType TEXT,note TEXT,offerInterval TEXT,p_address TEXT,p_address_detail TEXT,p_zone_id TEXT,p_lat DOUBLE,totalWithoutPromo DOUBLE,basicFare DOUBLE,estimate DOUBLE,etaDistance DOUBLE,dispatchRideSharing INTEGER,p_lng DOUBLE,p_zip_code TEXT,p_timezone TEXT,psgName TEXT,psgPhone TEXT,psgVoip TEXT,currencyISO TEXT,hourly INTEGER,tip DOUBLE,type INTEGER,typeMode INTEGER,pricingType INTEGER,luggageNumber TEXT,paxNumber TEXT,psgAvatar TEXT,status TEXT,packageRateName TEXT,isAssignedJob TEXT,bookFrom TEXT,isStartTrip TEXT,reservation TEXT,airline TEXT,flightNumber TEXT,isDispatchImmediate TEXT,departuretime LONG,arrivaltime LONG,creditInfo TEXT,d_address TEXT,d_address_detail TEXT,d_lat DOUBLE,d_lng DOUBLE,durationCountdownNoshow INTEGER,d_zip_code TEXT,psgUserId TEXT,ident TEXT,extraDestination TEXT,distance DOUBLE,h_address TEXT,h_lat DOUBLE,h_lng DOUBLE,h_zip_code TEXT,h_city TEXT,faFlightId TEXT,etaFare TEXT,isShortTrip INTEGER,shareTimeout INTEGER,shareLocationLat DOUBLE,goods_photo TEXT,recipient_photo TEXT,shareLocationLng DOUBLE,shareLocation INTEGER, pickUpOrder INTEGER,dropOffOrder INTEGER,superHelper INTEGER,instructions TEXT,promoCustomerType TEXT,delivery_info TEXT,isShowNavigate INTEGER,arrived LONG,service_active INTEGER,additional_services TEXT,latPickUp DOUBLE,lonPickUp DOUBLE,promoValue TEXT,is_airline INTEGER,jobType TEXT,showFare INTEGER, grossEarning DOUBLE, createdTime TEXT, droppedOffTime TEXT, bookType INTEGER,puPoints TEXT, doPoints TEXT, isMultiPoints TEXT, streetSharing TEXT, estimateMarket TEXT, distanceMarket TEXT, vehicleTypeAppDisplayName TEXT, isUsingApp TEXT, groupId TEXT, arrivedTime TEXT, primaryPartialMethod TEXT, walletName TEXT,timePickUp TEXT, dispatchType TEXT)");

        // Message Table
        db.execSQL("CREATE TABLE Message(bookId TEXT,messageID TEXT,translated INTEGER,translatedMessage TEXT,m_firstName TEXT,M_lastName TEXT,M_senderAppType TEXT,message TEXT,isSender INTEGER,m_status INTEGER,time TEXT)");

        // Fleet Info table
        db.execSQL("CREATE TABLE FleetInfo(fleetId TEXT,name TEXT,unitDistance TEXT,accept TEXT,driverAppAlert DOUBLE,staticKeyQUp TEXT,phone TEXT,maskedPhoneNumber TEXT,licensePlate TEXT,format24Hour TEXT,staticKey TEXT,multiGateway TEXT,rounding TEXT,forceOpen TEXT,carHailing TEXT,referralDomain TEXT,hardwareMeter TEXT,standInQueue TEXT,editAvatar TEXT,multipleOptions INTEGER,A_value INTEGER,forceOpenValue INTEGER,contactLessChange INTEGER,allowCreateBookingEstimateGtBalance INTEGER,maxDispatchDistance DOUBLE,SMSMarketing TEXT,referralModel TEXT,referralInfoModel TEXT,referralActive TEXT,A_isLimited TEXT,googleAddress INTEGER,switchMap INTEGER,showEnterCard TEXT,driverSettlement TEXT,googleKey TEXT,generalSetting TEXT,minimumByCurrencies TEXT,warningByCurrencies TEXT,maxTransferByCurrencies TEXT,SOSDefault TEXT,heatMap TEXT,noShow TEXT,paymentLimit TEXT,founderFundSetting TEXT,UrlFounderFund TEXT,maximumBookAhead INTEGER,cashExcessFlow TEXT,documentMenu TEXT,drvRating INTEGER,banking_setting TEXT,cash_wallet_setting TEXT,cancelWOD TEXT,drvCallPaxBookConfirmReservation TEXT,voip TEXT,faceMaskAuth TEXT,playbackSetting TEXT,aboutSetting TEXT,enableTransactionFee TEXT,logo TEXT,website TEXT,localNotify TEXT,enableDriverDeduc TEXT,default_screen TEXT,marketplace_fleet INTEGER,showPromo INTEGER,intercityActive INTEGER,transportActive INTEGER,delivery_fleet INTEGER,referralEnable INTEGER, eventSetting TEXT,translation_setting TEXT,appShortcuts TEXT,food_fleet INTEGER, mart_fleet INTEGER,allowDrvTopupPaxViaCreditWallet INTEGER, serviceTypes TEXT,fleet_emailsupport TEXT, FLEET_supportSocial TEXT, dispatchingScreenMode INTEGER, tollFeePayTo INTEGER, airportPayTo INTEGER, meetDriverPayTo INTEGER, showFare INTEGER, drvApp TEXT, limitDistanceArrived TEXT, allowanceByCurrencies TEXT, additionalFees INTEGER, mapSetting TEXT, creditExcessFlow TEXT, allowPaxCreateBookingWhenWalletIsZero TEXT, allowPaxCreateBookingEstimateGtBalance TEXT, forceCreditCardToCreateBooking TEXT, paymentFailed TEXT, socialSetting TEXT, maxTopupDriverByCurrencies TEXT, allowDrvTopupDriverViaCreditWallet TEXT, cancelPolicyRv TEXT, cancelPolicyNow TEXT, drvPayout TEXT, acceptAnotherTransportReservation TEXT)");

        // P Method Table
        db.execSQL("CREATE TABLE PaymentMethod(P_type TEXT,P_gateway TEXT,p_support_methods TEXT,chargeExtraType TEXT,chargeExtraAmount DOUBLE,p_require_email INTEGER,p_require_name INTEGER,p_zipCode INTEGER,P_isActive INTEGER,p_drvApp INTEGER, p_iconUrl TEXT, p_useCheckoutPage INTEGER, p_label TEXT)");

        // Currency Table
        db.execSQL("CREATE TABLE Currencies(C_symbol TEXT,C_iso TEXT)");
        // Currencies and CurrenciesCompleted use the same two column names, while CurrenciesFleet
        // stores the same pair under suffixed names, so code reading each table must use its own
        // names.
        db.execSQL("CREATE TABLE CurrenciesFleet(C_symbol_fleet TEXT,C_iso_fleet TEXT)");

        // Currency Completed Table
        db.execSQL("CREATE TABLE CurrenciesCompleted(C_symbol TEXT,C_iso TEXT)");

        // Operation Table
        db.execSQL("CREATE TABLE Operation(queueInfo TEXT,TIME_ZONE TEXT, STATUS INTEGER, LIKED INTEGER, DISLIKED INTEGER,V_TYPE TEXT, V_VEHICLE_ID TEXT, V_PLATE_NUMBER TEXT, V_HW_METER TEXT, s_shiftId TEXT,s_name TEXT, s_full INTEGER, s_Mon TEXT, s_Tue TEXT, s_Wed TEXT, s_Thu TEXT, s_Fri TEXT,evpExpiryDate TEXT, evpNumber TEXT, s_Sat TEXT, s_Sun TEXT, rating TEXT,queueId TEXT, joined_queue TEXT, position TEXT,time LONG, time_update_duration LONG, V_VEHICLE_NUMBER TEXT, marketplace TEXT)");

        // Vehicle Table
        db.execSQL("CREATE TABLE Vehicle(ty TEXT,di TEXT,hidePaymentMethod TEXT, hideDesRV TEXT,travelMode TEXT, carHailing TEXT,maxPassengers INTEGER, etaBeforeAccept TEXT, etaAfterAccept TEXT, marketplace TEXT, intercity TEXT,hideDesOD TEXT, hp TEXT, delivery TEXT, bNb TEXT, bLb TEXT, food TEXT, mart TEXT, hideFareDuringStreetHailing TEXT, hideFareInSoftwareChauffeur TEXT, showSoftwareMeter TEXT, viewOtherScreenWhileOnJob TEXT,showNavigationLineOnMap TEXT, streetSharing TEXT, streetHailingName TEXT, streetSharingName TEXT, actualFare TEXT, hideCancelButton TEXT, hideDesODDispatch TEXT, hideDesRVDispatch TEXT, showDestinationPIN TEXT, allowDriverEnterCustomerInfoStreetHailing TEXT, allowChatWhilePob TEXT)");

        // Vehicle Plate
        db.execSQL("CREATE TABLE VehiclePlate(vp_id TEXT, vp_plate_number TEXT, vp_type TEXT, VP_VEHICLE_NUMBER TEXT)");


        // Fleet Setting
        db.execSQL("CREATE TABLE FleetSetting(fleetId TEXT,vehicleType INTEGER,fareFlat INTEGER,fleetFare INTEGER,fleetInfo INTEGER,fareLocation INTEGER,fareNormal INTEGER)");
        // User Setting
        db.execSQL("CREATE TABLE UserSetting(userInfo INTEGER,operation INTEGER,maskedPhoneNumber INTEGER,version TEXT,inbox INTEGER,inboxExpire LONG)");

        // Receipt Table
        db.execSQL("CREATE TABLE Receipt(bookId TEXT,completedTime TEXT,total DOUBLE,distanceTour DOUBLE,fleetServiceFee DOUBLE,serviceFee DOUBLE,dynamicSurcharge DOUBLE,fare DOUBLE,tip DOUBLE,taxValue DOUBLE,techFeeType TEXT,techFeeValue DOUBLE,airportSurcharge DOUBLE,rushHour DOUBLE,totalCharged DOUBLE,heavyTraffic DOUBLE,partnerCommissionType TEXT,partnerCommissionValue DOUBLE,promoCode TEXT,carTypeService TEXT,couponType TEXT,promoAmount DOUBLE,authAmount DOUBLE,couponValue DOUBLE,paidBy TEXT,bookFrom TEXT, TEXT,createdTime TEXT,customerName TEXT,customerFirstName TEXT,customerLastName TEXT,receiptComment TEXT,token TEXT,paymentStatus TEXT,transactionStatus TEXT,creditInfo TEXT,pickup TEXT,destination TEXT,exDestination TEXT,currencyISO TEXT,paymentType INTEGER,airportActive INTEGER,taxActive INTEGER,bookingFeeActive INTEGER,heavyTrafficActive INTEGER,isHeavyTraffic INTEGER,travellerSignature INTEGER,rating INTEGER,trackingLog INTEGER,subTotal DOUBLE,tax DOUBLE,techFee DOUBLE,addOnPrice DOUBLE,editBasicFare INTEGER,editTip INTEGER,editOtherFees INTEGER,otherFeeDetail TEXT,typeBooking TEXT,pricingType INTEGER,otherFeeActive INTEGER,otherFee DOUBLE,shortTripChanged INTEGER,isPending INTEGER,rushHourActive INTEGER,minimum DOUBLE,psgEmail TEXT,approvalCode TEXT,techFeeActive INTEGER,meetDriverActive INTEGER,isMinimum INTEGER,tollFeeLimitActive INTEGER,otherFeeLimitActive INTEGER,tollFeeLimit DOUBLE,otherFeeLimit DOUBLE,surchargeParam DOUBLE,meetDriverFee DOUBLE,tipActive INTEGER,bookingFee DOUBLE,taxFee DOUBLE,tipFee DOUBLE,remainingAmount DOUBLE,actualFare INTEGER,canceller TEXT,paxAvatar TEXT,surchargeFee DOUBLE,surchargeType TEXT,editTax INTEGER,addNote INTEGER,otherFeesDetails TEXT,tollFeeActive INTEGER,tollFee DOUBLE,qrImage TEXT,qrName TEXT,promoCustomerType TEXT, bookingNotes TEXT, itemValue DOUBLE,maximumPromoValue DOUBLE,totalOrder DOUBLE,basicFareEdit TEXT,airportFeeEdit TEXT,meetDriverFeeEdit TEXT,rushHourFeeEdit TEXT,techFeeEdit TEXT,bookingFeeEdit TEXT,taxEdit TEXT,tipEdit TEXT,otherFeesEdit TEXT,promoAmountEdit TEXT,tollFeeEdit TEXT,serviceFeeEdit TEXT,grossEarning TEXT,additionalServices TEXT,markupDifference TEXT,paxWalletBalance TEXT,creditTransactionFeeAmount DOUBLE,creditTransactionFeePercent DOUBLE,driverBalance DOUBLE, fleetServices TEXT, serviceActive INTEGER, keepMinFee INTEGER, isMinimumTotal INTEGER, paidByWallet DOUBLE, paidByOtherMethod DOUBLE, transferredChangeByWallet DOUBLE, primaryPartialMethod TEXT, qupPreferredAmount DOUBLE, qupBuyPrice DOUBLE,walletName TEXT, hydraPaymentMethod TEXT, dispatchType TEXT)");

        // Trip Table
        db.execSQL("CREATE TABLE Trip(tripType TEXT,routeNumber INTEGER,status INTEGER,estimate TEXT,realTrip TEXT,tripId TEXT,driverId TEXT,routeFromZoneName TEXT,routeToZoneName TEXT,pickupTime TEXT,routeFromZoneId TEXT,routeToZoneId TEXT,route TEXT,startTime TEXT,seats INTEGER,luggage INTEGER,bookedSeats INTEGER,requiredSeats INTEGER,availableSeats INTEGER,availableLuggage INTEGER,currencyISO TEXT,bookings TEXT,timezone TEXT)");


        // Group Booking Table
        db.execSQL("CREATE TABLE groupBookings(id TEXT, isActive TEXT, bookedSeats TEXT,bookedLuggage TEXT, availableSeats TEXT, availableLuggage TEXT, status TEXT, fleetID TEXT, createdDate TEXT, latestUpdate TEXT, driverID TEXT)");
    }

    /**
     * Drops the sixteen tables that createTables builds with plain CREATE TABLE. The six IF NOT
     * EXISTS tables are not listed, so their data survives a version change. This list must stay
     * in step with createTables: a table added there with plain CREATE TABLE but not dropped here
     * would make createTables throw on the next version change.
     */
    public final void dropTables(SQLiteDatabase db) {
        // Drop tables if they exist
        db.execSQL("DROP TABLE IF EXISTS Banner");
        // IF EXISTS lets each drop succeed even when that table is missing from the file.
        db.execSQL("DROP TABLE IF EXISTS Book");
        db.execSQL("DROP TABLE IF EXISTS Message");
        db.execSQL("DROP TABLE IF EXISTS FleetInfo");
        db.execSQL("DROP TABLE IF EXISTS PaymentMethod");
        db.execSQL("DROP TABLE IF EXISTS Currencies");
        db.execSQL("DROP TABLE IF EXISTS CurrenciesFleet");
        db.execSQL("DROP TABLE IF EXISTS CurrenciesCompleted");
        db.execSQL("DROP TABLE IF EXISTS Operation");
        db.execSQL("DROP TABLE IF EXISTS Vehicle");
        db.execSQL("DROP TABLE IF EXISTS VehiclePlate");
        db.execSQL("DROP TABLE IF EXISTS FleetSetting");
        db.execSQL("DROP TABLE IF EXISTS UserSetting");
        db.execSQL("DROP TABLE IF EXISTS Receipt");
        db.execSQL("DROP TABLE IF EXISTS Trip");
        db.execSQL("DROP TABLE IF EXISTS groupBookings");
    }

    /**
     * Empties twenty-one tables on a handle it opens itself, leaving the schema intact. Of the
     * tables createTables builds, only device is not cleared, so its rows remain.
     */
    public final void clearAllTables() {
        // Opening here may itself run onCreate, onUpgrade or onDowngrade, if the file is new or
        // its version differs, before any delete runs.
        SQLiteDatabase db = openWritableDatabase();
        // The deletes are not wrapped in a transaction, so each commits on its own, and a failure
        // partway leaves the earlier tables already emptied.
        db.delete("FleetSetting", "1", null);
        db.delete("UserSetting", "1", null);
        db.delete("User", "1", null);
        db.delete("LocationTrack", "1", null);
        db.delete("LocationTrackOTW", "1", null);
        db.delete("trackBooks", "1", null);
        db.delete("trackLocation", "1", null);
        db.delete("Banner", "1", null);
        db.delete("Book", "1", null);
        db.delete("Message", "1", null);
        db.delete("FleetInfo", "1", null);
        db.delete("PaymentMethod", "1", null);
        db.delete("Currencies", "1", null);
        db.delete("CurrenciesFleet", "1", null);
        db.delete("CurrenciesCompleted", "1", null);
        db.delete("Operation", "1", null);
        db.delete("Vehicle", "1", null);
        db.delete("VehiclePlate", "1", null);
        db.delete("Receipt", "1", null);
        db.delete("Trip", "1", null);
        db.delete("groupBookings", "1", null);
    }

    /**
     * The passphrase given to getWritableDatabase is the key SQLCipher uses to encrypt and decrypt
     * the file, so it must match the key the file was created with.
     */
    public final SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase db = getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
        // Throws if the call returned null, so callers never receive a null handle.
        Intrinsics.checkNotNullExpressionValue(db, "getWritableDatabase(BuildConfig.ept)");
        return db;
    }

    /**
     * Passes each of the six tables that dropTables leaves in place to SchemaUtils.ensureColumns,
     * together with the same column list createTables gives it. Both version handlers call this
     * after createTables, so each named table exists when it is reached. These strings must be
     * kept in step with those in createTables.
     */
    public final void addMissingColumns(SQLiteDatabase db) {
        // The User columns come from UserDao in both places, so this pair shares one source.
        SchemaUtils.ensureColumns(db, "User", UserDao.INSTANCE.getUserColumns());
        SchemaUtils.ensureColumns(db, "LocationTrack", "trackingBookId TEXT,provider TEXT,trackingLocationLat DOUBLE,trackingLocationLon DOUBLE, accuracy DOUBLE, altitude DOUBLE, time LONG, timeReal LONG");
        SchemaUtils.ensureColumns(db, "LocationTrackOTW", "trackingBookIdOTW TEXT, trackingLocationLatOTW DOUBLE, trackingLocationLonOTW DOUBLE");
        SchemaUtils.ensureColumns(db, "trackBooks", "books TEXT, status TEXT, location TEXT, time LONG");
        SchemaUtils.ensureColumns(db, "trackLocation", "isInChina LONG, lat DOUBLE, lng DOUBLE,provider TEXT,accuracy DOUBLE,altitude DOUBLE,time LONG");
        SchemaUtils.ensureColumns(db, "device", "Queue_index INTEGER,urlDispatch TEXT, server_name TEXT, server_image TEXT,remided INTEGER, app_rv_rm TEXT, fleetId TEXT,  server_sign_up_new TEXT, server_sign_up TEXT, expiredToken LONG, expire LONG, userName TEXT, phone_number TEXT, country TEXT,is_config_change INTEGER, isActive INTEGER, termModel TEXT,FCountry TEXT,signUpModule TEXT,fleetToken TEXT,FCountryCode TEXT,guideNum INTEGER,client_secret TEXT,tokenMapProvider TEXT, p_setting INTEGER, showSignUpLink INTEGER,notifyMarket INTEGER,card_ID TEXT,server_report TEXT, zones TEXT, bookOffTime TEXT, tokenResponse TEXT,expiredAccessToken LONG,SOSNumber TEXT, notifyStatus INTEGER,p_reg_by INTEGER,toggle_password INTEGER, p_verify INTEGER,swStatus INTEGER,reset_config INTEGER,autoRegister INTEGER,ringtone INTEGER DEFAULT 1,server_menu_api TEXT,server_sign_up_completed TEXT,server_location TEXT,globalZones TEXT, mqttConfig TEXT, socketVersion INTEGER, logoAndroid TEXT, server TEXT, client_id TEXT, mapMode TEXT, mapUrl TEXT, configRemote TEXT, firstLaunch INTEGER, deviceId TEXT, addition TEXT, lastTab INTEGER, versionCode INTEGER, inboxUnread INTEGER");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // On a new file no table exists yet, so the plain CREATE TABLE statements cannot clash,
        // and dropTables and addMissingColumns are not called.
        createTables(db);
    }

    /**
     * Handles a lower stored version exactly like an upgrade, and oldVersion and newVersion are
     * ignored. For example, moving from version 7 to 6 or from 6 to 7 both empty the sixteen
     * dropped tables and keep the six others.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Order matters: dropping first clears the way for the plain CREATE TABLE statements, and
        // columns are checked only once every table exists.
        dropTables(db);
        createTables(db);
        addMissingColumns(db);
    }

    /**
     * Runs the same three steps as onDowngrade, so any version change, however large, rebuilds the
     * schema in the same way, with no per-version migration steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        dropTables(db);
        createTables(db);
        addMissingColumns(db);
    }

    static {
        // Builds a Companion and discards it. The nested class holds no fields or methods beyond
        // its constructors.
        new Companion(null);
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Only delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
