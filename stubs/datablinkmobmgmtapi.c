/*
 * Stand-in for the native library datablinkmobmgmtapi, which can't be had here.
 *
 * RalroniaMobileMgmtAPIWrapper loads it through JNA and binds each method of
 * IRalroniaMobileMgmtAPIWrapper to the symbol of the same name; every function takes its
 * arguments in the order the wrapper passes them, the client key (iSecurity) among them. It keeps
 * the token's state in the smartblob and computes every output from its inputs. It does no real
 * cryptography: sealing is a XOR with the client key, written as hex. Written from the callers in
 * this repository alone.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define VERSION "datablinkmobmgmtapi stand-in 1.0"

/* The codes the wrapper declares, with their texts for RalroniaErrorMessage. */
#define CODES \
	X(SUCCESS, 0, "Success") \
	X(ERROR_BLOB, 800, "Invalid smartblob") \
	X(ERROR_TOKEN_INACTIVE, 801, "Token inactive") \
	X(ERROR_TOKEN_BLOCKED, 802, "Token blocked") \
	X(ERROR_STATUS_INVALID, 803, "Invalid token status") \
	X(ERROR_MOUNTING_DEACTIVATION_PACKAGE, 804, "Error mounting the deactivation package") \
	X(ERROR_TOKEN_ALREADY_INACTIVE, 805, "Token already inactive") \
	X(ERROR_TOKEN_ALREADY_BLOCKED, 806, "Token already blocked") \
	X(ERROR_TOKEN_ALREADY_UNBLOCKED, 807, "Token already unblocked") \
	X(ERROR_MOBILE_INFO_INVALID, 808, "Invalid mobile information") \
	X(ERROR_MOBILE_INFO_INVALID_DIFFERENT_SERIAL_NUMBER, 809, "Invalid mobile information: different serial number") \
	X(ERROR_MOBILE_INFO_INVALID_INCONSISTENT_ACTION, 810, "Invalid mobile information: inconsistent action") \
	X(ERROR_MOBILE_VERSION_INVALID_API, 811, "Invalid mobile API version") \
	X(ERROR_CREATE_PACKAGE, 812, "Error creating the package") \
	X(ERROR_SYNC_TIME, 813, "Invalid synchronization time") \
	X(ERROR_INVALID_SITUATION, 815, "Invalid situation") \
	X(ERROR_READ_INFO_FUNCTION, 816, "Error reading the information") \
	X(ERROR_READ_INFO_FUNCTION_MOBILE_COMMUNICATION, 817, "Error reading the mobile communication information") \
	X(ERROR_READ_CONFIGURATION, 818, "Error reading the configuration") \
	X(ERROR_WRITE_BLOB, 819, "Error writing the smartblob") \
	X(ERROR_FUNCTION_SAVE_CONFIGURATION, 820, "Error saving the configuration") \
	X(ERROR_SAVE_CONFIGURATION_FUNCTION_NULL_CC, 821, "Error saving the configuration: null configuration") \
	X(ERROR_SAVE_CONFIGURATION_FUNCTION_INVALID_SP, 822, "Error saving the configuration: invalid parameters") \
	X(ERROR_SAVE_CONFIGURATION_EMPTY_SP, 823, "Error saving the configuration: empty parameters") \
	X(ERROR_CREATE_BLOB_FUNCTION, 824, "Error creating the smartblob") \
	X(ERROR_MOUNT_DATE_INFO, 825, "Error mounting the date information") \
	X(ERROR_MOUNT_UPDATE_DATE, 826, "Error mounting the update date") \
	X(ERROR_BUILD_MANAGEMENT_INFO, 827, "Error building the management information") \
	X(ERROR_INVALID_CONFIGURATION, 828, "Invalid configuration") \
	X(ERROR_INVALID_OTP, 831, "Invalid OTP") \
	X(ERROR_BLOBS_ARRAY, 832, "Invalid smartblob list") \
	X(ERROR_INVALID_QRCODE_INFO, 833, "Invalid QR code information") \
	X(ERROR_INVALID_QRCODE_MSG, 834, "Invalid QR code message") \
	X(ERROR_INVALID_PUSH_ID, 835, "Invalid push id") \
	X(ERROR_INVALID_PUSH_INFO, 836, "Invalid push information") \
	X(ERROR_INVALID_PUSH_MSG, 837, "Invalid push message") \
	X(ERROR_DATA_MALLOC, 838, "Error allocating memory") \
	X(ERROR_UPDATE_BLOB_MOBILE, 839, "Error updating the smartblob") \
	X(ERROR_NOT_APPLICABLE_FUNCTION, 840, "Function not applicable") \
	X(ERROR_INVALID_QRCODE_TITLE, 841, "Invalid QR code title") \
	X(ERROR_INVALID_PUSH_TITLE, 842, "Invalid push title") \
	X(ERROR_MOBILE_INACTIVE, 1000, "Mobile inactive") \
	X(ERROR_MOBILE_BLOCKED, 1001, "Mobile blocked") \
	X(ERROR_MOBILE_BLOCKED_BY_PIN, 1002, "Mobile blocked by PIN") \
	X(ERROR_MOBILE_INITIAL, 1003, "Mobile waiting for activation") \
	X(ERROR_MOBILE_MIGRATED, 1004, "Mobile migrated") \
	X(ERROR_MOBILE_ACTIVE, 1005, "Mobile active") \
	X(ERROR_TOKEN_ALREADY_ACTIVE, 1006, "Token already active") \
	X(ERROR_TOKEN_OLD, 1007, "Old token") \
	X(ERROR_ACTIVATE_TOKEN, 1008, "Error activating the token") \
	X(ERROR_MIGRATE_TOKEN, 1009, "Error migrating the token") \
	X(ERROR_SYNC_TOKEN, 1010, "Error synchronizing the token") \
	X(ERROR_BLOCK_TOKEN, 1011, "Error blocking the token") \
	X(ERROR_UNBLOCK_TOKEN, 1012, "Error unblocking the token") \
	X(ERROR_DEACTIVATE_TOKEN, 1013, "Error deactivating the token") \
	X(ERROR_READ_TOKEN_INFO, 1014, "Error reading the token information") \
	X(ERROR_MOUNT_COMMUNICATION_PACKAGE, 1015, "Error mounting the communication package") \
	X(ERROR_UNMOUNT_COMMUNICATION_PACKAGE, 1016, "Error unmounting the communication package") \
	X(ERROR_INVALID_CLIENT_KEY, 1017, "Invalid client key") \
	X(ERROR_SET_BO_STATUS, 1018, "Error setting the back office status") \
	X(ERROR_MOUNT_MANAGEMENT, 1019, "Error mounting the management information") \
	X(ERROR_INSUFFICIENT_RESULT_SIZE, 1020, "Insufficient result size") \
	X(ERROR_INSUFFICIENT_BLOB_SIZE, 1021, "Insufficient smartblob size") \
	X(ERROR_CREATE_INFO, 1022, "Error creating the information") \
	X(ERROR_DECRYPT_IPT_INFO, 1023, "Error decrypting the IPT information") \
	X(ERROR_ENCRYPT_IPT_INFO, 1024, "Error encrypting the IPT information") \
	X(ERROR_INVALID_MOBILE_IPT_INFO, 1025, "Invalid mobile IPT information") \
	X(ERROR_INVALID_IPT_INFO, 1026, "Invalid IPT information") \
	X(ERROR_DECODE_TRANSACTION_DATA, 1027, "Error decoding the transaction data") \
	X(ERROR_ENCODE_RANDOM_KEY, 1028, "Error encoding the random key") \
	X(ERROR_GENERATE_QRCODE_COMMAND, 1029, "Error generating the QR code command") \
	X(ERROR_GENERATE_PUSH_COMMAND, 1030, "Error generating the push command") \
	X(ERROR_CONF_INVALID_PIN_SIZE, 1031, "Invalid configuration: PIN size") \
	X(ERROR_CONF_INVALID_PIN_ERROR_MAX_QUANTITY, 1032, "Invalid configuration: maximum PIN errors") \
	X(ERROR_CONF_INVALID_OTP_SIZE, 1033, "Invalid configuration: OTP size") \
	X(ERROR_CONF_INVALID_OTP_TIMESTEP, 1034, "Invalid configuration: OTP timestep") \
	X(ERROR_CONF_INVALID_SIGNATURE_SIZE, 1035, "Invalid configuration: signature size") \
	X(ERROR_CONF_INVALID_SIGNATURE_TIMESTEP, 1036, "Invalid configuration: signature timestep") \
	X(ERROR_CONF_INVALID_QRCODE, 1037, "Invalid configuration: QR code") \
	X(ERROR_CONF_INVALID_RESPONSE_SIZE, 1038, "Invalid configuration: response size") \
	X(ERROR_CONF_INVALID_CHALLENGE_RESPONSE_TIMESTEP, 1039, "Invalid configuration: challenge-response timestep") \
	X(ERROR_CONF_INVALID_PUSH, 1040, "Invalid configuration: push") \
	X(ERROR_CONF_INVALID_PIN_QUALITY, 1041, "Invalid configuration: PIN quality") \
	X(ERROR_CONF_INVALID_PIN_TYPE, 1042, "Invalid configuration: PIN type") \
	X(ERROR_INVALID_ACTIVATION_INFO, 1043, "Invalid activation information") \
	X(ERROR_SERVER, 1100, "Server error") \
	X(ERROR_INVALID_PARAMETER, 1101, "Invalid parameter") \
	X(ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL, 1102, "Invalid parameter: active credential") \
	X(ERROR_INVALID_PARAMETER_SERIAL_NUMBER, 1103, "Invalid parameter: serial number") \
	X(ERROR_CHECK_SIGNATURE, 1104, "Signature check failed") \
	X(ERROR_INVALID_TOKEN, 1105, "Invalid token") \
	X(ERROR_INVALID_USER, 1106, "Invalid user") \
	X(ERROR_UNAVAILABLE_TOKEN, 1107, "Token unavailable") \
	X(ERROR_INVALID_DNA, 1108, "Invalid DNA") \
	X(ERROR_EXTRACTING_DATA, 1200, "Error extracting the data") \
	X(ERROR_MOUNTING_COMMUNICATION_PACKAGE, 1201, "Error mounting the communication package") \
	X(ERROR_ENCRYPTING_DATA, 1202, "Error encrypting the data") \
	X(ERROR_DECRYPTING_DATA, 1203, "Error decrypting the data") \
	X(ERROR_GENERATING_RANDOM, 1204, "Error generating a random number") \
	X(ERROR_GENERATING_COMMUNICATION_KEY, 1205, "Error generating the communication key") \
	X(ERROR_NOT_GENERATING_RANDOM, 1206, "Random number not generated") \
	X(ERROR_GENERATING_VERIFICATOR_DIGIT, 1207, "Error generating the check digit")

#define X(name, code, text) name = code,
enum { CODES };
#undef X

/* A NULL text (a Java null) counts as empty. */
#define S(text) ((text) ? (text) : "")

/* Token status, as the wrapper's STATUS_TOKEN_* values. */
enum { INACTIVE, ACTIVE, BLOCKED, WAITING, BLOCKED_BY_PIN, MIGRATED };

/* The code a call gives in a status it doesn't allow, by that status. */
static const int mobile_errors[] = { ERROR_MOBILE_INACTIVE, ERROR_MOBILE_ACTIVE, ERROR_MOBILE_BLOCKED,
	ERROR_MOBILE_INITIAL, ERROR_MOBILE_BLOCKED_BY_PIN, ERROR_MOBILE_MIGRATED };
/* The same for saving and reading the configuration. */
static const int token_errors[] = { ERROR_TOKEN_INACTIVE, SUCCESS, ERROR_TOKEN_BLOCKED,
	ERROR_STATUS_INVALID, ERROR_TOKEN_BLOCKED, ERROR_STATUS_INVALID };

/* The smartblob's fields, in their order. */
enum { F_TAG, F_SERIAL, F_STATUS, F_INSTALL, F_ACTIVATED, F_STATUS_DATE, F_LAST_COMM, F_GENERATION,
	F_CONF_NAME, F_CONF, N_FIELDS };

typedef struct {
	char *text;                /* the opened smartblob, cut into its fields */
	const char *f[N_FIELDS];
	int status, generation;
	char serial[11], now[20];
} Token;

static int bad_key(const char *key) {
	return key == NULL || *key == 0;
}

#define FNV_BASIS 14695981039346656037ULL

/* FNV-1a over a text, going on from h. */
static unsigned long long fnv(unsigned long long h, const char *text) {
	for (; *text; text++) {
		h ^= (unsigned char)*text;
		h *= 1099511628211ULL;
	}
	return h;
}

/* Joins n texts with sep into a new text. */
static char *join(char sep, int n, ...) {
	va_list ap;
	size_t length = 1;
	char *text, *p;
	int i;
	va_start(ap, n);
	for (i = 0; i < n; i++) length += strlen(va_arg(ap, const char *)) + 1;
	va_end(ap);
	p = text = malloc(length);
	va_start(ap, n);
	for (i = 0; i < n; i++) {
		if (i > 0) *p++ = sep;
		p = stpcpy(p, va_arg(ap, const char *));
	}
	va_end(ap);
	*p = 0;
	return text;
}

/* Pads the text with zero bytes to a multiple of 16, XORs it with the key and writes it as
   upper-case hex. */
static char *seal(const char *key, const char *text) {
	size_t n = strlen(text), padded = (n + 15) / 16 * 16, k = strlen(key), i;
	char *hex = malloc(2 * padded + 1);
	for (i = 0; i < padded; i++)
		sprintf(hex + 2 * i, "%02X", (i < n ? (unsigned char)text[i] : 0) ^ (unsigned char)key[i % k]);
	hex[2 * padded] = 0;
	return hex;
}

static int hex_value(char c) {
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'A' && c <= 'F') return c - 'A' + 10;
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	return -1;
}

/* Reverses seal into a new text, which ends at the first zero byte: the padding is dropped. On
   failure *text is left NULL or as it was, never pointing at freed memory. */
static int unseal(const char *key, const char *hex, char **text) {
	size_t n = strlen(S(hex)), k = strlen(key), i;
	if (n % 32 != 0) return ERROR_DECRYPTING_DATA;
	*text = malloc(n / 2 + 1);
	for (i = 0; i < n / 2; i++) {
		int high = hex_value(hex[2 * i]), low = hex_value(hex[2 * i + 1]);
		if (high < 0 || low < 0) {
			free(*text);
			*text = NULL;
			return ERROR_DECRYPTING_DATA;
		}
		(*text)[i] = (char)((high << 4 | low) ^ (unsigned char)key[i % k]);
	}
	(*text)[n / 2] = 0;
	return SUCCESS;
}

/* Whether the text fits a buffer of capacity *size; if not, *size takes the length it needs. */
static int fits(int *size, const char *text, int code) {
	int n = (int)strlen(text);
	if (n <= *size) return SUCCESS;
	*size = n;
	return code;
}

/* Writes a text that fits, zero-fills the rest of the capacity and sets *size to its length. */
static void put(char *buffer, int *size, const char *text) {
	int n = (int)strlen(text);
	memcpy(buffer, text, n);
	memset(buffer + n, 0, *size - n);
	*size = n;
}

/* Writes a text the call made, and frees it. */
static int reply(char *buffer, int *size, char *text) {
	int ret = fits(size, text, ERROR_INSUFFICIENT_RESULT_SIZE);
	if (ret == SUCCESS) put(buffer, size, text);
	free(text);
	return ret;
}

/* The same for a package for the mobile, which is always sealed. */
static int reply_sealed(const char *key, char *buffer, int *size, char *text) {
	char *hex = seal(key, text);
	free(text);
	return reply(buffer, size, hex);
}

/* Opens a sealed package and writes its text. */
static int open_package(const char *package, const char *key, char *buffer, int *size) {
	char *text;
	if (bad_key(key)) return ERROR_INVALID_CLIENT_KEY;
	if (unseal(key, package, &text) != SUCCESS) return ERROR_DECRYPTING_DATA;
	return reply(buffer, size, text);
}

static int drop(Token *t, int code) {
	free(t->text);
	t->text = NULL;
	return code;
}

/* Checks the key and reads the clock; every call on a token starts here. */
static int start(const char *key, Token *t) {
	time_t clock = time(NULL);
	t->text = NULL;
	strftime(t->now, sizeof t->now, "%Y-%m-%d %H:%M:%S", localtime(&clock));
	return bad_key(key) ? ERROR_INVALID_CLIENT_KEY : SUCCESS;
}

/* A token with a new serial number, generation 1 and every other field empty. */
static int new_token(const char *key, Token *t) {
	static unsigned calls;
	char seed[48];
	int i, ret = start(key, t);
	if (ret != SUCCESS) return ret;
	for (i = 0; i < N_FIELDS; i++) t->f[i] = "";
	snprintf(seed, sizeof seed, "|%ld|%u", (long)time(NULL), ++calls);
	sprintf(t->serial, "%010llu", fnv(fnv(FNV_BASIS, key), seed) % 10000000000ULL);
	t->f[F_SERIAL] = t->serial;
	t->generation = 1;
	return SUCCESS;
}

/* Opens the smartblob and checks the token's status against the allowed ones ("" allows any),
   answering a status it refuses with errors[status]. */
static int begin(const char *key, const char *blob, Token *t, const char *allowed, const int *errors) {
	char *p;
	int i, ret = start(key, t);
	if (ret != SUCCESS) return ret;
	if (blob == NULL || *blob == 0 || unseal(key, blob, &t->text) != SUCCESS) return ERROR_BLOB;
	if (strncmp(t->text, "SB1|", 4) != 0) return drop(t, ERROR_CHECK_SIGNATURE);
	for (p = t->text, i = 0; i < N_FIELDS; i++) {
		t->f[i] = p;
		if (i == N_FIELDS - 1) break;
		if ((p = strchr(p, '|')) == NULL) return drop(t, ERROR_BLOB);
		*p++ = 0;
	}
	t->status = atoi(t->f[F_STATUS]);
	t->generation = atoi(t->f[F_GENERATION]);
	if (t->status < INACTIVE || t->status > MIGRATED) return drop(t, ERROR_BLOB);
	if (*allowed && strchr(allowed, '0' + t->status) == NULL) return drop(t, errors[t->status]);
	return SUCCESS;
}

static void set_status(Token *t, int status) {
	t->status = status;
	t->f[F_STATUS_DATE] = t->now;
}

/* 6 digits from the serial, the install id and the generation. */
static void make_otp(const Token *t, char otp[7]) {
	char generation[12], *seed;
	sprintf(generation, "%d", t->generation);
	seed = join('|', 3, t->f[F_SERIAL], t->f[F_INSTALL], generation);
	sprintf(otp, "%06llu", fnv(FNV_BASIS, seed) % 1000000);
	free(seed);
}

/* Seals the token into a new smartblob and the result (freed here; NULL for none) into a package,
   and writes both if both fit. */
static int finish(Token *t, const char *key, char *blob, int *blob_size, char *result, char *out, int *out_size) {
	char status[12], generation[12], *text, *hex, *package = NULL;
	int ret;
	sprintf(status, "%d", t->status);
	sprintf(generation, "%d", t->generation);
	text = join('|', N_FIELDS, "SB1", t->f[F_SERIAL], status, t->f[F_INSTALL], t->f[F_ACTIVATED],
		t->f[F_STATUS_DATE], t->f[F_LAST_COMM], generation, t->f[F_CONF_NAME], t->f[F_CONF]);
	hex = seal(key, text);
	free(text);
	if (result != NULL) {
		package = seal(key, result);
		free(result);
	}
	ret = fits(blob_size, hex, ERROR_INSUFFICIENT_BLOB_SIZE);
	if (ret == SUCCESS && package != NULL) ret = fits(out_size, package, ERROR_INSUFFICIENT_RESULT_SIZE);
	if (ret == SUCCESS) {
		put(blob, blob_size, hex);
		if (package != NULL) put(out, out_size, package);
	}
	free(hex);
	free(package);
	return drop(t, ret);
}

void RalroniaAPIVersion(char *buffer, int size) {
	snprintf(buffer, size, "%s", VERSION);
}

void RalroniaErrorMessage(char *buffer, int size, int code, int language) {
#define X(name, number, text) if (code == number) { snprintf(buffer, size, "%s", text); return; }
	CODES
#undef X
	snprintf(buffer, size, "Unknown error %d", code);
}

int RalroniaEncryptInfoIPT(const char *text, const char *key, char *buffer, int *size) {
	if (bad_key(key)) return ERROR_INVALID_CLIENT_KEY;
	return reply_sealed(key, buffer, size, strdup(S(text)));
}

int RalroniaDecryptInfoIPT(const char *package, const char *key, char *buffer, int *size) {
	return open_package(package, key, buffer, size);
}

/* The install id (unless NULL) must be the recorded one, and the OTP (unless NULL) the current one. */
static int check_mobile(const Token *t, const char *install, const char *otp) {
	char expected[7];
	if (install != NULL && strcmp(install, t->f[F_INSTALL]) != 0) return ERROR_MOBILE_INFO_INVALID;
	make_otp(t, expected);
	if (otp != NULL && strcmp(otp, expected) != 0) return ERROR_INVALID_OTP;
	return SUCCESS;
}

/* The package that starts an activation: ACTIVATE#serial#installId#otp, then extra unless NULL. */
static char *activation_package(const Token *t, const char *extra) {
	char otp[7];
	make_otp(t, otp);
	if (extra == NULL) return join('#', 4, "ACTIVATE", t->f[F_SERIAL], t->f[F_INSTALL], otp);
	return join('#', 5, "ACTIVATE", t->f[F_SERIAL], t->f[F_INSTALL], otp, extra);
}

/* Sets the status (unless negative) of a token in an allowed status, and writes its blob back. */
static int change_status(const char *blob, const char *key, const char *allowed, int status, char *out_blob, int *blob_size) {
	Token t;
	int ret = begin(key, blob, &t, allowed, mobile_errors);
	if (ret != SUCCESS) return ret;
	if (status >= 0) set_status(&t, status);
	return finish(&t, key, out_blob, blob_size, NULL, NULL, NULL);
}

/* Checks the install id, and the OTP unless NULL, sets the status and answers TAG#serial. */
static int change_mobile(const char *blob, const char *key, const char *install, const char *otp, const char *allowed,
		int status, const char *tag, char *out_blob, int *blob_size, char *out, int *out_size) {
	Token t;
	int ret = begin(key, blob, &t, allowed, mobile_errors);
	if (ret == SUCCESS) ret = check_mobile(&t, S(install), otp);
	if (ret != SUCCESS) return drop(&t, ret);
	set_status(&t, status);
	return finish(&t, key, out_blob, blob_size, join('#', 2, tag, t.f[F_SERIAL]), out, out_size);
}

/* Records the install id of a token waiting for activation and answers the activation package. */
static int start_activation(const char *blob, const char *key, const char *install, const char *extra,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	Token t;
	int ret = begin(key, blob, &t, "3", mobile_errors);
	if (ret != SUCCESS) return ret;
	t.f[F_INSTALL] = S(install);
	return finish(&t, key, out_blob, blob_size, activation_package(&t, extra), out, out_size);
}

/* Checks the install id (unless NULL) and the OTP, activates the token and answers
   ACTIVE#serial#installId, then extra unless NULL. */
static int activate_mobile(const char *blob, const char *key, const char *install, const char *otp, const char *extra,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	Token t;
	char *result;
	int ret = begin(key, blob, &t, "3", mobile_errors);
	if (ret == SUCCESS) ret = check_mobile(&t, install, S(otp));
	if (ret != SUCCESS) return drop(&t, ret);
	set_status(&t, ACTIVE);
	t.f[F_ACTIVATED] = t.now;
	if (extra == NULL) result = join('#', 3, "ACTIVE", t.f[F_SERIAL], t.f[F_INSTALL]);
	else result = join('#', 4, "ACTIVE", t.f[F_SERIAL], t.f[F_INSTALL], extra);
	return finish(&t, key, out_blob, blob_size, result, out, out_size);
}

/* Checks the old installation's OTP and moves the token to a new install id, in a new generation
   waiting for activation; answers the activation package of the new installation. */
static int migrate_mobile(const char *blob, const char *key, const char *install, const char *otp, const char *extra,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	Token t;
	int ret = begin(key, blob, &t, "15", mobile_errors);
	if (ret == SUCCESS) ret = check_mobile(&t, NULL, S(otp));
	if (ret == SUCCESS && (*S(install) == 0 || strcmp(install, t.f[F_INSTALL]) == 0)) ret = ERROR_INVALID_PARAMETER;
	if (ret != SUCCESS) return drop(&t, ret);
	t.generation++;
	t.f[F_INSTALL] = install;
	set_status(&t, WAITING);
	return finish(&t, key, out_blob, blob_size, activation_package(&t, extra), out, out_size);
}

static int is_integer(const char *p, const char *end) {
	if (p < end && *p == '-') p++;
	if (p == end) return 0;
	for (; p < end; p++)
		if (*p < '0' || *p > '9') return 0;
	return 1;
}

/* 17 '#' fields, all decimal integers but the 10th and 15th (the QR code pattern and the push info). */
static int valid_configuration(const char *conf) {
	const char *end;
	int field;
	for (field = 1;; field++, conf = end + 1) {
		end = strchr(conf, '#');
		if (end == NULL) end = conf + strlen(conf);
		if (field != 10 && field != 15 && !is_integer(conf, end)) return 0;
		if (*end == 0) return field == 17;
	}
}

int RalroniaActivate(const char *blob, const char *key, int activate, char *out_blob, int *blob_size) {
	Token t;
	int ret;
	if (blob == NULL || *blob == 0) ret = new_token(key, &t);
	else ret = begin(key, blob, &t, activate ? "035" : "1234", mobile_errors);
	if (ret != SUCCESS) return ret;
	set_status(&t, activate ? WAITING : INACTIVE);
	return finish(&t, key, out_blob, blob_size, NULL, NULL, NULL);
}

int RalroniaActivateMobileStep1(const char *blob, const char *key, const char *install, const char *custom,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	return start_activation(blob, key, install, S(custom), out_blob, blob_size, out, out_size);
}

int RalroniaActivateMobileStep2(const char *blob, const char *key, const char *install, const char *otp, const char *custom,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	return activate_mobile(blob, key, S(install), otp, S(custom), out_blob, blob_size, out, out_size);
}

int RalroniaBlock(const char *blob, const char *key, int lock, char *out_blob, int *blob_size) {
	return change_status(blob, key, lock ? "01345" : "", lock ? BLOCKED : -1, out_blob, blob_size);
}

int RalroniaBlockMobile(const char *blob, const char *key, const char *install, char *out_blob, int *blob_size, char *out, int *out_size) {
	return change_mobile(blob, key, install, NULL, "1", BLOCKED, "BLOCK", out_blob, blob_size, out, out_size);
}

int RalroniaUnblockMobile(const char *blob, const char *key, const char *install, const char *otp,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	return change_mobile(blob, key, install, S(otp), "24", ACTIVE, "UNBLOCK", out_blob, blob_size, out, out_size);
}

int RalroniaBlockByPIN(const char *blob, const char *key, char *out_blob, int *blob_size) {
	return change_status(blob, key, "1", BLOCKED_BY_PIN, out_blob, blob_size);
}

int RalroniaMigrate(const char *blob, const char *key, char *out_blob, int *blob_size) {
	return change_status(blob, key, "124", MIGRATED, out_blob, blob_size);
}

int RalroniaMigrateMobile(const char *blob, const char *key, const char *install, const char *otp, const char *custom,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	return migrate_mobile(blob, key, install, otp, S(custom), out_blob, blob_size, out, out_size);
}

int JvRalroniaReadInfoMobile(const char *blob, const char *key, char *out, int *out_size) {
	Token t;
	char status[12], generation[12];
	int ret = begin(key, blob, &t, "", mobile_errors);
	if (ret != SUCCESS) return ret;
	sprintf(status, "%d", t.status);
	sprintf(generation, "%d", t.generation);
	ret = reply(out, out_size, join('#', 7, t.f[F_LAST_COMM], t.f[F_ACTIVATED], t.f[F_STATUS_DATE], t.f[F_SERIAL],
		t.f[F_INSTALL], status, generation));
	return drop(&t, ret);
}

int RalroniaSyncMobile(const char *blob, const char *key, const char *install, char *out_blob, int *blob_size, char *out, int *out_size) {
	Token t;
	char status[12];
	int ret = begin(key, blob, &t, "1", mobile_errors);
	if (ret == SUCCESS) ret = check_mobile(&t, S(install), NULL);
	if (ret != SUCCESS) return drop(&t, ret);
	t.f[F_LAST_COMM] = t.now;
	sprintf(status, "%d", t.status);
	return finish(&t, key, out_blob, blob_size, join('#', 4, "SYNC", t.f[F_SERIAL], status, t.now), out, out_size);
}


int JvRalroniaSaveNewConfiguration(const char *blob, const char *key, const char *name, const char *conf,
		char *out_blob, int *blob_size) {
	Token t;
	int ret = begin(key, blob, &t, "1", token_errors);
	if (ret == SUCCESS && !valid_configuration(S(conf))) ret = ERROR_INVALID_CONFIGURATION;
	if (ret != SUCCESS) return drop(&t, ret);
	t.f[F_CONF_NAME] = S(name);
	t.f[F_CONF] = conf;
	return finish(&t, key, out_blob, blob_size, NULL, NULL, NULL);
}

int JvRalroniaReadConfiguration(const char *blob, const char *key, char *out, int *out_size) {
	Token t;
	int ret = begin(key, blob, &t, "1", token_errors);
	if (ret == SUCCESS && *t.f[F_CONF] == 0) ret = ERROR_READ_CONFIGURATION;
	if (ret == SUCCESS) ret = reply(out, out_size, join('#', 2, t.f[F_CONF], t.f[F_CONF_NAME]));
	return drop(&t, ret);
}

int RalroniaUpdateBlob(const char *blob, const char *key, char *out_blob, int *blob_size) {
	return change_status(blob, key, "", -1, out_blob, blob_size);
}

/* Seals TAG#text for the mobile. */
static int tagged(const char *key, const char *tag, const char *text, char *out, int *out_size) {
	if (bad_key(key)) return ERROR_INVALID_CLIENT_KEY;
	return reply_sealed(key, out, out_size, join('#', 2, tag, S(text)));
}

/* Opens the IPT info, once the key is known good. */
static int open_ipt(const char *key, const char *ipt, char **text) {
	if (bad_key(key)) return ERROR_INVALID_CLIENT_KEY;
	return unseal(key, ipt, text) == SUCCESS ? SUCCESS : ERROR_INVALID_IPT_INFO;
}

/* A package with a header code: code#serial, then the info unless NULL. Only a package with info
   may come without a blob, and then has an empty serial. */
static int header_package(const char *blob, const char *key, int code, const char *info, char *out, int *out_size) {
	Token t;
	char header[12];
	int ret = start(key, &t);
	if (ret != SUCCESS) return ret;
	if (code < 10 || code > 60 || code % 10 != 0) return ERROR_INVALID_PARAMETER;
	if (info != NULL && (blob == NULL || *blob == 0)) t.f[F_SERIAL] = "";
	else if ((ret = begin(key, blob, &t, "", mobile_errors)) != SUCCESS) return ret;
	sprintf(header, "%d", code);
	if (info == NULL) ret = reply_sealed(key, out, out_size, join('#', 2, header, t.f[F_SERIAL]));
	else ret = reply_sealed(key, out, out_size, join('#', 3, header, t.f[F_SERIAL], info));
	return drop(&t, ret);
}

int RalroniaSyncByTime(long long tick, const char *key, char *out, int *out_size) {
	char text[24];
	if (bad_key(key)) return ERROR_INVALID_CLIENT_KEY;
	if (tick < 0) return ERROR_SYNC_TIME;
	snprintf(text, sizeof text, "%lld", tick);
	return tagged(key, "TIME", text, out, out_size);
}

int RalroniaExtractDataCommunication(const char *package, const char *key, char *out, int *out_size, const char *api_mob_version) {
	return open_package(package, key, out, out_size);
}

int RalroniaCreatePackCommunication(const char *blob, const char *key, const char *info, int code, char *out, int *out_size,
		const char *api_mob_version) {
	return header_package(blob, key, code, S(info), out, out_size);
}

int RalroniaCreatePackCommunicationMsg(const char *key, const char *message, char *out, int *out_size) {
	return tagged(key, "MSG", message, out, out_size);
}

int RalroniaExtractDataCommunicationIPT(const char *package, const char *key, char *out, int *out_size) {
	return open_package(package, key, out, out_size);
}

int RalroniaCreatePackCommunication_IPT(const char *blob, const char *key, int code, char *out, int *out_size) {
	return header_package(blob, key, code, NULL, out, out_size);
}

int RalroniaCreatePackCommunicationIPTMsg(const char *key, const char *message, char *out, int *out_size) {
	return tagged(key, "MSG", message, out, out_size);
}

int RalroniaActivateMobileStep1_IPT(const char *blob, const char *key, const char *install, const char *ipt,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	char *info;
	int ret = open_ipt(key, ipt, &info);
	if (ret != SUCCESS) return ret;
	ret = start_activation(blob, key, install, info, out_blob, blob_size, out, out_size);
	free(info);
	return ret;
}

int RalroniaActivateMobileStep2_IPT(const char *blob, const char *key, const char *install, const char *ipt,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	char *otp;
	int ret = open_ipt(key, ipt, &otp);
	if (ret != SUCCESS) return ret;
	ret = activate_mobile(blob, key, S(install), otp, NULL, out_blob, blob_size, out, out_size);
	free(otp);
	return ret;
}

int RalroniaActivateMobileStep3_IPT(const char *blob, const char *key, const char *otp,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	return activate_mobile(blob, key, NULL, otp, NULL, out_blob, blob_size, out, out_size);
}

int RalroniaBlockMobile_IPT(const char *blob, const char *key, const char *install, const char *otp,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	return change_mobile(blob, key, install, S(otp), "1", BLOCKED, "BLOCK", out_blob, blob_size, out, out_size);
}

int RalroniaUnblockMobile_IPT(const char *blob, const char *key, const char *install, const char *otp,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	return RalroniaUnblockMobile(blob, key, install, otp, out_blob, blob_size, out, out_size);
}

int RalroniaMigrateMobile_IPT(const char *blob, const char *key, const char *install, const char *otp,
		char *out_blob, int *blob_size, char *out, int *out_size) {
	return migrate_mobile(blob, key, install, otp, NULL, out_blob, blob_size, out, out_size);
}

/* Opens every blob of a '#' list, each token active, and joins their serials with ','. */
static int serials_of(const char *blobs, const char *key, char **serials) {
	char *list = strdup(S(blobs)), *blob = list, *next, *joined;
	Token t;
	int ret;
	*serials = strdup("");
	do {
		if ((next = strchr(blob, '#')) != NULL) *next++ = 0;
		if ((ret = begin(key, blob, &t, "1", mobile_errors)) != SUCCESS) break;
		joined = **serials ? join(',', 2, *serials, t.f[F_SERIAL]) : strdup(t.f[F_SERIAL]);
		free(*serials);
		*serials = joined;
		drop(&t, SUCCESS);
	} while ((blob = next) != NULL);
	free(list);
	if (ret != SUCCESS) free(*serials);
	return ret;
}

/* A QR code command for the tokens of a '#' list: TAG#serials#rest (rest is freed here). */
static int qr_command(const char *blobs, const char *key, const char *tag, char *rest, char *out, int *out_size) {
	char *serials;
	int ret = serials_of(blobs, key, &serials);
	if (ret == SUCCESS) {
		ret = reply_sealed(key, out, out_size, join('#', 3, tag, serials, rest));
		free(serials);
	}
	free(rest);
	return ret;
}

/* A push command for an active token: TAG#serial#rest (rest is freed here). */
static int push_command(const char *blob, const char *key, const char *tag, char *rest, char *out, int *out_size) {
	Token t;
	int ret = begin(key, blob, &t, "1", mobile_errors);
	if (ret == SUCCESS) ret = reply_sealed(key, out, out_size, join('#', 3, tag, t.f[F_SERIAL], rest));
	free(rest);
	return drop(&t, ret);
}

int RalroniaGenerateChallengeResponseQRCodeCommand(const char *blobs, const char *key, const char *challenge, char *out, int *out_size) {
	return qr_command(blobs, key, "QRCR", strdup(S(challenge)), out, out_size);
}

int RalroniaGenerateSignatureQRCodeCommand(const char *blobs, const char *key, const char *data, char *out, int *out_size) {
	return qr_command(blobs, key, "QRSIG", strdup(S(data)), out, out_size);
}

int RalroniaGenerateAuthorizationQRCodeCommand(const char *blobs, const char *key, const char *title, const char *message,
		const char *data, char *out, int *out_size) {
	return qr_command(blobs, key, "QRAUT", join('#', 3, S(title), S(message), S(data)), out, out_size);
}

int RalroniaGenerateSignaturePushCommand(const char *blob, const char *key, const char *process, const char *data,
		char *out, int *out_size) {
	return push_command(blob, key, "PUSHSIG", join('#', 2, S(process), S(data)), out, out_size);
}

int RalroniaGenerateAuthorizationPushCommand(const char *blob, const char *key, const char *title, const char *message,
		const char *process, const char *data, char *out, int *out_size) {
	return push_command(blob, key, "PUSHAUT", join('#', 4, S(title), S(message), S(process), S(data)), out, out_size);
}

int RalroniaGenerateChallengeResponsePushCommand(const char *blob, const char *key, const char *process, const char *challenge,
		char *out, int *out_size) {
	return push_command(blob, key, "PUSHCR", join('#', 2, S(process), S(challenge)), out, out_size);
}

int RalroniaGenerateAuthenticationPushCommand(const char *blob, const char *key, const char *process, char *out, int *out_size) {
	return push_command(blob, key, "PUSHAUTH", strdup(S(process)), out, out_size);
}

int RalroniaGenActivationCredentialsQRCode(const char *info, const char *key, char *out, int *out_size) {
	return tagged(key, "CRED", info, out, out_size);
}

int RalroniaGenGenericPacketResponse(const char *key, const char *params, char *out, int *out_size) {
	return tagged(key, "GEN", params, out, out_size);
}
