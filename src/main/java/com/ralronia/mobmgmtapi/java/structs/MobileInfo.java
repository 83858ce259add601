/*
 * Carries status information about one mobile installation as text fields plus an int status, with
 * a readable dump through toString. Dates are kept as Strings and are never parsed or checked
 * here.
 */
package com.ralronia.mobmgmtapi.java.structs;

public class MobileInfo {

    private int status;
    private String idInstall;
    private String dateStatus;
    private String serialNumber;
    private String lastCommunicationDate;
    private String activationDate;
    private String generation;

    /**
     * Sets every String to empty and status to 0, so toString prints empty brackets instead of
     * null until a setter supplies a value; a setter given null brings null back.
     */
    public MobileInfo() {
        activationDate = "";
        dateStatus = "";
        lastCommunicationDate = "";
        idInstall = "";
        serialNumber = "";
        status = 0;
        generation = "";
    }

    /**
     * Starts with a newline and puts each field on its own line in brackets, with no newline after
     * the last; for a fresh object the first field line reads Serial Number [].
     */
    @Override
    public String toString() {
        return "\nSerial Number [" + serialNumber + "]\n"
                + "Install ID [" + idInstall + "]\n"
                + "Status [" + status + "]\n"
                + "Date [" + dateStatus + "]\n"
                + "Activation Date [" + activationDate + "]\n"
                + "Last Communication Date [" + lastCommunicationDate + "]\n"
                + "Generation [" + generation + "]";
    }

    //region Getters/Setters
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIdInstall() {
        return idInstall;
    }

    public void setIdInstall(String idInstall) {
        this.idInstall = idInstall;
    }

    public String getDateStatus() {
        return dateStatus;
    }

    public void setDateStatus(String dateStatus) {
        this.dateStatus = dateStatus;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getLastCommunicationDate() {
        return lastCommunicationDate;
    }

    public void setLastCommunicationDate(String lastCommunicationDate) {
        this.lastCommunicationDate = lastCommunicationDate;
    }

    public String getActivationDate() {
        return activationDate;
    }

    /**
     * The parameter is named dateActive but it sets activationDate, which getActivationDate and
     * toString read.
     */
    public void setActivationDate(String dateActive) {
        this.activationDate = dateActive;
    }

    public String getGeneration() {
        return generation;
    }

    public void setGeneration(String generation) {
        this.generation = generation;
    }
    //endregion

}
