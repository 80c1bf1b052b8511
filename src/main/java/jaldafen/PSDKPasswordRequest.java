package jaldafen;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import app.filelock.LockRequest;
import filelock.exception.ConnectionException;
import filelock.exception.LockException;
import jaldafen.exceptions.PSDKException;

/**
 * This object is used to define the password request's required attributes.
 */
public class PSDKPasswordRequest {
    private static String errorPattern;
    private static final String auxString;
    private LockRequest request;
    private Hashtable attributes;
    private HashSet<String> requiredProperties;
    private static final String[] strings;

    /**
     * Creates the object used to define the password request's required attributes.
     *
     * @throws PSDKException if the connection cannot be opened
     */
    public PSDKPasswordRequest() throws PSDKException {
        try {
            request = LockRequest.open(strings[16]);
        } catch (LockException x) {
            throw new PSDKException(x);
        }
        attributes = new Hashtable();
        requiredProperties = new HashSet<String>();
    }

    /**
     * Defines the password query format.
     *
     * @param queryFormat the password query format
     * @throws PSDKException if the operation fails
     */
    public void setQueryFormat(PasswordQueryFormat queryFormat) throws PSDKException {
        setAttribute(strings[1], String.valueOf(queryFormat.format()));
    }

    /**
     * Defines a password query.
     *
     * @param query the password query
     * @throws PSDKException if the operation fails
     */
    public void setQuery(String query) throws PSDKException {
        try {
            request.addValue(strings[18], query);
        } catch (LockException x) {
            throw new PSDKException(x);
        }
    }

    /**
     * Defines the user name.
     *
     * @param userName the account user name
     * @throws PSDKException if the operation fails
     */
    public void setUserName(String userName) throws PSDKException {
        try {
            request.addValue(strings[18], "");
            putAttribute(strings[9], userName);
        } catch (LockException x) {
            throw new PSDKException(x);
        }
    }

    /**
     * Defines the address.
     *
     * @param address the address
     * @throws PSDKException if the operation fails
     */
    public void setAddress(String address) throws PSDKException {
        try {
            request.addValue(strings[18], "");
            putAttribute(strings[12], address);
        } catch (LockException x) {
            throw new PSDKException(x);
        }
    }

    /**
     * Defines the database name.
     *
     * @param database the name of the database
     * @throws PSDKException if the operation fails
     */
    public void setDatabase(String database) throws PSDKException {
        try {
            request.addValue(strings[18], "");
            putAttribute(strings[0], database);
        } catch (LockException x) {
            throw new PSDKException(x);
        }
    }

    /**
     * Defines the Safe name.
     *
     * @param safe the safe name
     * @throws PSDKException if the operation fails
     */
    public void setSafe(String safe) throws PSDKException {
        try {
            request.addValue(strings[18], "");
            putAttribute(strings[13], safe);
        } catch (LockException x) {
            throw new PSDKException(x);
        }
    }

    /**
     * Defines the folder name.
     *
     * @param folder the folder name
     * @throws PSDKException if the operation fails
     */
    public void setFolder(String folder) throws PSDKException {
        try {
            request.addValue(strings[18], "");
            putAttribute(strings[15], folder);
        } catch (LockException x) {
            throw new PSDKException(x);
        }
    }

    /**
     * Defines the object name.
     *
     * @param object the object name
     * @throws PSDKException if the operation fails
     */
    public void setObject(String object) throws PSDKException {
        try {
            request.addValue(strings[18], "");
            putAttribute(strings[7], object);
        } catch (LockException x) {
            throw new PSDKException(x);
        }
    }

    /**
     * Defines the application ID required to check out a password.
     *
     * @param appID the ID of the application
     * @throws PSDKException if the operation fails
     */
    public void setAppID(String appID) throws PSDKException {
        setAttribute(strings[5], appID);
    }

    /**
     * Returns the application ID required to check out a password.
     *
     * @return the ID of the application, or null if it cannot be read
     * @throws PSDKException if the operation fails
     */
    public String getAppID() throws PSDKException {
        try {
            return request.getValues(strings[17]).get(0).toString();
        } catch (LockException ignored) {
            return null;
        }
    }

    /**
     * Defines the policy identifier.
     *
     * @param policyID the policy ID
     * @throws PSDKException if the operation fails
     */
    public void setPolicyID(String policyID) throws PSDKException {
        try {
            request.addValue(strings[19], "");
            putAttribute(strings[8], policyID);
        } catch (LockException x) {
            throw new PSDKException(x);
        }
    }

    /**
     * Defines the reason's text.
     *
     * @param reason the reason text
     * @throws PSDKException if the operation fails
     */
    public void setReason(String reason) throws PSDKException {
        setAttribute(strings[14], reason);
    }

    /**
     * Sets the port of the connection.
     *
     * @param port the port of the connection
     * @throws PSDKException if the operation fails
     */
    public void setConnectionPort(String port) throws PSDKException {
        try {
            request.setPort(port);
        } catch (ConnectionException x) {
            throw new PSDKException(x);
        }
    }

    /**
     * Sets the timeout of the connection.
     *
     * @param timeout the timeout of the connection
     * @throws PSDKException if the operation fails
     */
    public void setConnectionTimeout(String timeout) throws PSDKException {
        try {
            request.setTimeout(timeout);
        } catch (ConnectionException x) {
            throw new PSDKException(x);
        }
    }

    /**
     * Sets whether to fail the request if the password has been changed on the target.
     *
     * @param failRequestOnPasswordChange true to fail the request.
     * @throws PSDKException if the operation fails
     */
    public void setFailRequestOnPasswordChange(boolean failRequestOnPasswordChange) throws PSDKException {
        setAttribute(strings[3], String.valueOf(failRequestOnPasswordChange));
    }

    /**
     * Sets an attribute; names containing the reserved sequence are ignored.
     *
     * @param name  the name of the attribute to set
     * @param value the value to set
     * @throws PSDKException if the operation fails
     */
    public void setAttribute(String name, String value) throws PSDKException {
        try {
            if (name.indexOf(strings[4]) == -1) {
                request.addValue(name, value);
            }
        } catch (LockException x) {
            throw new PSDKException(x);
        }
    }

    LockRequest prepareRequest() throws PSDKException {
        try {
            buildQuery();
            applyRequiredProperties();
        } catch (LockException x) {
            throw new PSDKException(x);
        }
        return request;
    }

    private void putAttribute(String key, String value) throws PSDKException {
        try {
            attributes.put(key, value);
        } catch (NullPointerException e) {
            throw new PSDKException(MessageFormat.format(errorPattern, new Object[] {new String(strings[11]), new String(key)}), -1, -1);
        }
    }

    private void buildQuery() throws LockException {
        int proceed = PSDKCacheObject.proceedFlag();
        String query = request.getValues(strings[18]).get(0).toString();
        if (proceed == 0) {
            return;
        }
        // The collected attributes form the query only when no query was set explicitly.
        if ((query.length() == 0) && (!attributes.isEmpty())) {
            Enumeration<String> enumeration = attributes.keys();
            while (enumeration.hasMoreElements()) {
                String key = enumeration.nextElement();
                String value = attributes.get(key).toString();
                if (query.length() != 0) {
                    query = query + "";
                }
                query = query + key + "" + value;
            }
        }
        request.addValue(strings[18], query);
    }

    public void setRequiredProperties(ArrayList requiredProperties) throws PSDKException {
        int breakFlag = PSDKCacheObject.breakFlag();
        for (int i = 0; i < requiredProperties.size(); i++) {
            this.requiredProperties.add(requiredProperties.get(i).toString().toLowerCase());
            if (breakFlag != 0) break;
        }
    }

    private void applyRequiredProperties() throws LockException {
        int proceed = PSDKCacheObject.proceedFlag();
        for (String property : requiredProperties) {
            request.addValue(strings[10], property);
            if (proceed == 0) {
                return;
            }
        }
        requiredProperties = new HashSet<String>();
    }

    static {
        String[] decoded = new String[20];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\b';
        int position = -1;
        int key = 118;
        boolean lastPart = false;

        while (dataLength != 0) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }

            // The second block is decoded with its own key and chunk length.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 109;
            lastPart = true;
        }

        strings = decoded;
        auxString = strings[6];
        errorPattern = strings[2];
    }

}
