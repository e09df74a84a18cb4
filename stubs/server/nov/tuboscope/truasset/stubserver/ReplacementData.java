/*
 * Data set of the replacement server (ReplacementServer), which stands in for the app's backend that
 * can't be had. One JSON object: each key is a collection, named as the update key without "Get"
 * (GetAssets -> Assets, GetPipeTypes_DC -> PipeTypes_DC; the five repair-order keys share
 * RepairOrders), plus Users and Accounts (sign-in names, passwords and QR codes of two users),
 * Inspections and ActivityLogs (live data). Field names are the app's Gson names (wire-models.md).
 * Region 10 holds yard 100, where both users work; region 20 and customer 301 are there so that the
 * filters have something to leave out. Customer 8923 has its pipe serialized by GP: a batch of it
 * waits in production, and its GP serialization log lists the serials its pipes are to be tagged with.
 */
package nov.tuboscope.truasset.stubserver;

final class ReplacementData {
    private ReplacementData() {
    }

    /**
     * Unlike a live backend, this set holds only the records written in this text block, so every
     * run starts from the same records and dates.
     */
    static final String JSON = """
{
"Accounts": [
 {"Username": "ola.nordmann", "Password": "Yard-2024", "QR": "TA-QR-5001-7F3A", "UserID": 5001},
 {"Username": "kari.berg", "Password": "Cust-2024", "QR": "TA-QR-5002-C91D", "UserID": 5002}],
"Users": [
 {"PKey": 1, "UserID": 5001, "UserType": 1, "Pin": 1234, "FirstName": "Ola", "LastName": "Nordmann", "DisplayName": "Ola Nordmann",
  "Active": true, "Vendors": [600], "Customers": [], "RFIDDepartmentIds": [100], "DepartmentIds": [10], "YardIds": [100],
  "Roles": ["Checkout", "Batch Handling", "Pairing", "Inventory", "Work orders", "Repair", "Relocate", "Packinglist",
   "Replace RFID", "GP Pairing", "Tally Sequence", "TA Length Report", "Inspection Sequence", "Inspect Mode"]},
 {"PKey": 2, "UserID": 5002, "UserType": 2, "Pin": 1111, "FirstName": "Kari", "LastName": "Berg", "DisplayName": "Kari Berg",
  "Active": true, "Vendors": [], "Customers": [300], "RFIDDepartmentIds": [100], "DepartmentIds": [10], "YardIds": [100],
  "Roles": ["Inventory", "Packinglist", "TA Length Report"]}],
"Departments": [
 {"PKey": 1, "Name": "Head Office", "TypeCode": 1},
 {"PKey": 2, "ParentPKey": 1, "Name": "Europe", "TypeCode": 2},
 {"PKey": 10, "ParentPKey": 2, "Name": "Norway", "TypeCode": 3, "RegionID": 10},
 {"PKey": 100, "ParentPKey": 10, "Name": "Stavanger Yard", "TypeCode": 4, "RegionID": 10, "DefaultPairingLocationId": 1001},
 {"PKey": 20, "ParentPKey": 2, "Name": "United Kingdom", "TypeCode": 3, "RegionID": 20},
 {"PKey": 200, "ParentPKey": 20, "Name": "Aberdeen Yard", "TypeCode": 4, "RegionID": 20, "DefaultPairingLocationId": 2001}],
"Customers": [
 {"PKey": 300, "IsActive": true, "Name": "Northwind Drilling", "Departments": [100]},
 {"PKey": 301, "IsActive": true, "Name": "Fjord Energy", "Departments": [200]},
 {"PKey": 8923, "IsActive": true, "Name": "GP Tubulars", "Departments": [100]}],
"CustsDeps": [
 {"PKey": 1, "IsActive": true, "CustomerPKey": 300, "DepartmentPKey": 100},
 {"PKey": 2, "IsActive": true, "CustomerPKey": 301, "DepartmentPKey": 200},
 {"PKey": 3, "IsActive": true, "CustomerPKey": 300, "DepartmentPKey": 10},
 {"PKey": 4, "IsActive": true, "CustomerPKey": 301, "DepartmentPKey": 20},
 {"PKey": 5, "IsActive": true, "CustomerPKey": 8923, "DepartmentPKey": 100},
 {"PKey": 6, "IsActive": true, "CustomerPKey": 8923, "DepartmentPKey": 10}],
"Rigs": [
 {"PKey": 400, "IsActive": true, "Name": "Rig Alpha", "Customers": [300]},
 {"PKey": 401, "IsActive": true, "Name": "Rig Beta", "Customers": [301]}],
"Locations": [
 {"PKey": 1001, "IsActive": true, "PKeyDepartment": 100, "Name": "Staging A", "Type": "S", "RFIDs": ["L000001001"], "UpdatedDate": "2024-01-02T08:00:00.000Z", "Quarantine": false},
 {"PKey": 1002, "IsActive": true, "ParentPKey": 1001, "PKeyDepartment": 100, "Name": "Rack R1", "Type": "R", "RFIDs": ["L000001002"], "UpdatedDate": "2024-01-02T08:00:00.000Z", "Quarantine": false},
 {"PKey": 1003, "IsActive": true, "ParentPKey": 1001, "PKeyDepartment": 100, "Name": "Rack R2", "Type": "R", "RFIDs": [], "UpdatedDate": "2024-01-02T08:00:00.000Z", "Quarantine": false},
 {"PKey": 1006, "IsActive": true, "ParentPKey": 1001, "PKeyDepartment": 100, "Name": "Rack R3", "Type": "R", "RFIDs": ["L000001006"], "UpdatedDate": "2024-01-02T08:00:00.000Z", "Quarantine": false},
 {"PKey": 1004, "IsActive": true, "PKeyDepartment": 100, "Name": "Production", "Type": "P", "RFIDs": [], "UpdatedDate": "2024-01-02T08:00:00.000Z", "Quarantine": false},
 {"PKey": 1005, "IsActive": true, "PKeyDepartment": 100, "TargetYardDeparmentPKey": 200, "Name": "Transit to Aberdeen", "Type": "T", "RFIDs": [], "UpdatedDate": "2024-01-02T08:00:00.000Z", "Quarantine": false},
 {"PKey": 2001, "IsActive": true, "PKeyDepartment": 200, "Name": "Staging B", "Type": "S", "RFIDs": [], "UpdatedDate": "2024-01-02T08:00:00.000Z", "Quarantine": false},
 {"PKey": 2002, "IsActive": true, "PKeyDepartment": 200, "TargetYardDeparmentPKey": 100, "Name": "Transit to Stavanger", "Type": "T", "RFIDs": [], "UpdatedDate": "2024-01-02T08:00:00.000Z", "Quarantine": false}],
"Manufacturers": [{"PKey": 1, "Name": "Tubular Works"}],
"PipeTypes_DP": [{"PKey": 502, "IsActive": true, "Type": "DP", "Size": {"WholePart": 5, "Numerator": 0, "Denominator": 1, "HasValue": true},
  "TooljntOD": {"WholePart": 6, "Numerator": 5, "Denominator": 8, "HasValue": true}, "TooljntID": {"WholePart": 3, "Numerator": 1, "Denominator": 4, "HasValue": true},
  "Connection": "NC50", "Grade": "S-135", "Weight": "19.50", "Range": "2", "Comment": "", "NominalWallThickness": 0.362, "ReplacementID": 0, "ManufacturerPKey": 1}],
"PipeTypes_HW": [{"PKey": 503, "IsActive": true, "Type": "HW", "Size": {"WholePart": 5, "Numerator": 0, "Denominator": 1, "HasValue": true},
  "TooljntOD": {"WholePart": 6, "Numerator": 1, "Denominator": 2, "HasValue": true}, "TooljntID": {"WholePart": 3, "Numerator": 1, "Denominator": 16, "HasValue": true},
  "Connection": "NC50", "Grade": "1340 MOD", "Weight": "49.30", "Range": "2", "Comment": "", "NominalWallThickness": 1.0, "ReplacementID": 0, "ManufacturerPKey": 1}],
"PipeTypes_DC": [{"PKey": 501, "IsActive": true, "Type": "DC", "Size": {"WholePart": 6, "Numerator": 1, "Denominator": 2, "HasValue": true},
  "TooljntOD": {"WholePart": 6, "Numerator": 1, "Denominator": 2, "HasValue": true}, "TooljntID": {"WholePart": 2, "Numerator": 13, "Denominator": 16, "HasValue": true},
  "Connection": "NC46", "Grade": "4145H", "Weight": "91.00", "Range": "2", "Comment": "", "NominalWallThickness": 0, "ReplacementID": 0, "ManufacturerPKey": 1}],
"Assets": [
 {"PKey": 7001, "IsActive": true, "RFID": "E200340001", "SerialNo2": "DP-1001", "EquipmentTypeCode": 1, "EquipmentTypePkey": 502, "OwnerCustomerPKey": 300, "DepartmentPKey": 100,
  "Length": 9.45, "PinResult": "OK", "BoxResult": "OK", "StatusCode": 1, "LocationStatusCode": 1, "Size": {"WholePart": 5, "Numerator": 0, "Denominator": 1, "HasValue": true}, "Range": "2",
  "InspectionDate": "2024-01-10T08:00:00.000Z", "UpdatedDate": "2024-01-10T08:00:00.000Z", "LocationChangedDate": "2024-01-10T08:00:00.000Z", "EquipmentName": "DP 5 S-135 NC50",
  "OrderPKey": 9001, "LocationId": 1002, "PositionX": 1, "PositionY": 1, "LocationPath": "Staging A/Rack R1", "Temp": false, "Scrap": false, "NeedInspection": false},
 {"PKey": 7002, "IsActive": true, "RFID": "E200340002", "SerialNo2": "DP-1002", "EquipmentTypeCode": 1, "EquipmentTypePkey": 502, "OwnerCustomerPKey": 300, "DepartmentPKey": 100,
  "Length": 9.38, "PinResult": "OK", "BoxResult": "Recut", "StatusCode": 3, "LocationStatusCode": 1, "Size": {"WholePart": 5, "Numerator": 0, "Denominator": 1, "HasValue": true}, "Range": "2",
  "InspectionDate": "2024-01-10T08:00:00.000Z", "UpdatedDate": "2024-01-10T08:00:00.000Z", "LocationChangedDate": "2024-01-10T08:00:00.000Z", "EquipmentName": "DP 5 S-135 NC50",
  "OrderPKey": 9001, "LocationId": 1002, "PositionX": 2, "PositionY": 1, "LocationPath": "Staging A/Rack R1", "Temp": false, "Scrap": false, "NeedInspection": true},
 {"PKey": 7003, "IsActive": true, "RFID": "E200340003", "SerialNo2": "DC-2001", "EquipmentTypeCode": 3, "EquipmentTypePkey": 501, "OwnerCustomerPKey": 300, "DepartmentPKey": 100,
  "Length": 9.14, "PinResult": "OK", "BoxResult": "OK", "StatusCode": 1, "LocationStatusCode": 1, "Size": {"WholePart": 6, "Numerator": 1, "Denominator": 2, "HasValue": true}, "Range": "2",
  "UpdatedDate": "2024-01-10T08:00:00.000Z", "LocationChangedDate": "2024-01-10T08:00:00.000Z", "EquipmentName": "DC 6 1/2 NC46",
  "LocationId": 1001, "LocationPath": "Staging A", "Temp": false, "Scrap": false, "NeedInspection": false},
 {"PKey": 7004, "IsActive": true, "RFID": "E200340004", "SerialNo2": "HW-3001", "EquipmentTypeCode": 2, "EquipmentTypePkey": 503, "OwnerCustomerPKey": 301, "DepartmentPKey": 100,
  "Length": 9.30, "PinResult": "OK", "BoxResult": "OK", "StatusCode": 1, "LocationStatusCode": 1, "Size": {"WholePart": 5, "Numerator": 0, "Denominator": 1, "HasValue": true}, "Range": "2",
  "UpdatedDate": "2024-01-10T08:00:00.000Z", "LocationChangedDate": "2024-01-10T08:00:00.000Z", "EquipmentName": "HW 5 NC50",
  "LocationId": 1003, "PositionX": 1, "PositionY": 1, "LocationPath": "Staging A/Rack R2", "Temp": false, "Scrap": false, "NeedInspection": false}],
"Batches": [
 {"PKey": 8001, "IsActive": true, "Qty": 1, "OrigQty": 1, "QtyReserved": 0, "OrderPKey": 9001, "EquipmentGroupPKey": 0, "EquipmentTypeCode": 1, "StatusCode": 1, "Range": "2",
  "Connection": "NC50", "Grade": "S-135", "Size": {"WholePart": 5, "Numerator": 0, "Denominator": 1, "HasValue": true}, "Reference": "B-0001", "UpdatedDate": "2024-01-10T08:00:00.000Z",
  "LocationId": 1001, "OwnerCustomerPKey": 300},
 {"PKey": 8002, "IsActive": true, "Qty": 2, "OrigQty": 2, "QtyReserved": 0, "EquipmentGroupPKey": 0, "EquipmentTypeCode": 1, "StatusCode": 1, "Range": "2",
  "Connection": "NC50", "Grade": "S-135", "Size": {"WholePart": 5, "Numerator": 0, "Denominator": 1, "HasValue": true}, "Reference": "B-GP01", "UpdatedDate": "2024-01-16T08:00:00.000Z",
  "LocationId": 1004, "OwnerCustomerPKey": 8923}],
"WorkOrders": [
 {"PKey": 9001, "IsActive": true, "OrderNo": "WO-24001", "CustomerRef": "NW-PO-77", "CustomerPKey": 300, "Status": 1, "DateReg": "2024-01-05T08:00:00.000Z",
  "Comment": "Inspection of 5in DP string", "UpdatedDate": "2024-01-05T08:00:00.000Z", "YardPKey": 100}],
"PackingLists": [
 {"PKey": 9101, "IsActive": true, "TypeCode": 10, "RigID": 400, "ShippingDate": "2024-02-01T08:00:00.000Z", "JobNumber": "JOB-0001", "Comment": "", "Description": "DP to Rig Alpha",
  "DepartmentPKey": 100, "LocationId": 1005, "CreatedDate": "2024-01-12T08:00:00.000Z", "UpdatedDate": "2024-01-12T08:00:00.000Z",
  "Groups": [{"PKey": 9111, "PackingListPKey": 9101, "EquipmentTypeCode": 1, "EquipmentTypePKey": 502, "CustomerPKey": 300, "StatusCode": 0,
   "Details": [{"PKey": 9121, "IsActive": true, "RFID": "E200340002", "ScanPosition": 1}]}]},
 {"PKey": 9102, "IsActive": true, "TypeCode": 30, "ShippingDate": "2024-02-03T08:00:00.000Z", "JobNumber": "JOB-0009", "Comment": "", "Description": "HW from Aberdeen",
  "DepartmentPKey": 200, "DeliveryDepartmentPKey": 100, "LocationId": 2002, "CreatedDate": "2024-01-13T08:00:00.000Z", "UpdatedDate": "2024-01-13T08:00:00.000Z",
  "Groups": [{"PKey": 9112, "PackingListPKey": 9102, "EquipmentTypeCode": 2, "EquipmentTypePKey": 503, "CustomerPKey": 301, "StatusCode": 20,
   "Details": [{"PKey": 9122, "IsActive": true, "RFID": "E200340004", "ScanPosition": 1}]}]}],
"LengthReports": [
 {"PKey": 9201, "IsActive": true, "PKeyCustomer": 300, "EquipmentTypeCode": 1, "PKeyEquipmentType": 502, "PO": "PO-100", "Ref": "LR-0001", "WO": "WO-24001", "Comment": "",
  "PKeyDepartment": 100, "CreatedDate": "2024-01-11T08:00:00.000Z", "CreatedBy": 5001, "UpdatedBy": 5001, "UpdatedDate": "2024-01-11T08:00:00.000Z", "StatusCode": 0,
  "Details": [{"PKey": 9211, "IsActive": true, "PKeyLengthReport": 9201, "PKeyAsset": 7001, "SerialNo": "DP-1001", "RFID": "E200340001", "Length": 9.45,
   "CreatedDate": "2024-01-11T08:00:00.000Z", "CreatedBy": 5001, "UpdatedBy": 5001, "UpdatedDate": "2024-01-11T08:00:00.000Z"}]}],
"RepairOrders": [
 {"PKey": 9301, "IsActive": true, "VendorPKey": 600, "VendorName": "Yard Workshop", "DepartmentPKey": 100, "RepairTypeCode": 10, "ItemTypeCode": 1, "CreatedDate": "2024-01-15T08:00:00.000Z",
  "DueDate": "2024-02-15T08:00:00.000Z", "HBTypePKey": 1, "WorkOrderNo": "WO-24001", "EquipmentTypePkey": 502, "ArchiveOrderNo": 1, "CustomerPKey": 300,
  "RepairItems": [{"PKey": 9311, "RepairOrderPKey": 9301, "StatusCode": 0, "SerialNo2": "DP-1001", "UpdatedDate": "2024-01-15T08:00:00.000Z", "PinHBCondCode": 2, "BoxHBCondCode": 1, "PinTongSpace": 10.5, "BoxTongSpace": 12.0, "PinHardbandingOD": 6.5, "BoxHardbandingOD": 6.5, "IgnoreHB_Pin": false, "IgnoreHB_Box": false}]},
 {"PKey": 9302, "IsActive": true, "VendorPKey": 600, "VendorName": "Yard Workshop", "DepartmentPKey": 100, "RepairTypeCode": 20, "ItemTypeCode": 1, "CreatedDate": "2024-01-15T08:00:00.000Z",
  "DueDate": "2024-02-15T08:00:00.000Z", "WorkOrderNo": "WO-24001", "EquipmentTypePkey": 502, "ArchiveOrderNo": 2, "CustomerPKey": 300,
  "RepairItems": [{"PKey": 9312, "RepairOrderPKey": 9302, "StatusCode": 0, "SerialNo2": "DP-1002", "UpdatedDate": "2024-01-15T08:00:00.000Z", "PinResult": "OK", "BoxResult": "Recut", "PinTongSpace": 10.5, "BoxTongSpace": 11.0}]},
 {"PKey": 9303, "IsActive": true, "VendorPKey": 600, "VendorName": "Yard Workshop", "DepartmentPKey": 100, "RepairTypeCode": 30, "ItemTypeCode": 1, "CreatedDate": "2024-01-15T08:00:00.000Z",
  "DueDate": "2024-02-15T08:00:00.000Z", "WorkOrderNo": "WO-24001", "EquipmentTypePkey": 502, "ArchiveOrderNo": 3, "CustomerPKey": 300,
  "RepairItems": [{"PKey": 9313, "RepairOrderPKey": 9303, "StatusCode": 0, "SerialNo2": "DP-1001", "UpdatedDate": "2024-01-15T08:00:00.000Z", "CoatingApplied": false}]},
 {"PKey": 9304, "IsActive": true, "VendorPKey": 600, "VendorName": "Yard Workshop", "DepartmentPKey": 100, "RepairTypeCode": 40, "ItemTypeCode": 1, "CreatedDate": "2024-01-15T08:00:00.000Z",
  "DueDate": "2024-02-15T08:00:00.000Z", "WorkOrderNo": "WO-24001", "EquipmentTypePkey": 502, "ArchiveOrderNo": 4, "CustomerPKey": 300,
  "RepairItems": [{"PKey": 9314, "RepairOrderPKey": 9304, "StatusCode": 0, "SerialNo2": "DP-1002", "UpdatedDate": "2024-01-15T08:00:00.000Z", "Scrap": false, "EWFixed": false, "ElectronicDamagePin": 1, "ElectronicDamageBox": 3, "ElectronicDamageTube": 1}]},
 {"PKey": 9305, "IsActive": true, "VendorPKey": 600, "VendorName": "Yard Workshop", "DepartmentPKey": 100, "RepairTypeCode": 50, "ItemTypeCode": 1, "CreatedDate": "2024-01-15T08:00:00.000Z",
  "DueDate": "2024-02-15T08:00:00.000Z", "WorkOrderNo": "WO-24001", "EquipmentTypePkey": 502, "ArchiveOrderNo": 5, "CustomerPKey": 300,
  "RepairItems": [{"PKey": 9315, "RepairOrderPKey": 9305, "StatusCode": 0, "SerialNo2": "DP-1002", "UpdatedDate": "2024-01-15T08:00:00.000Z", "Straightened": false}]}],
"HBTypes": [{"PKey": 1, "IsActive": true, "Name": "Hardband type A"}, {"PKey": 2, "IsActive": true, "Name": "Hardband type B"}],
"CoatingTypes": [{"PKey": 1, "IsActive": true, "Name": "Internal coating A"}],
"VendorMachines": [
 {"PKey": 1, "IsActive": true, "Name": "HB-1", "Description": "Hardbanding machine", "RepairTypePKey": 10, "VendorPKey": 600},
 {"PKey": 2, "IsActive": true, "Name": "Lathe-1", "Description": "Threading lathe", "RepairTypePKey": 20, "VendorPKey": 600}],
"ReplaceReasons": [{"PKey": 1, "IsActive": true, "Name": "Tag damaged"}, {"PKey": 2, "IsActive": true, "Name": "Tag missing"}],
"SubResults": [{"PKey": 1, "IsActive": true, "Name": "Accepted"}, {"PKey": 2, "IsActive": true, "Name": "Rejected"}],
"SubMiscPipeTypes": [{"PKey": 701, "IsActive": true, "Name": "Crossover sub", "GroupName": "Subs", "Sub": true, "Misc": false, "Sort": 1}],
"GPSerializationLog": [
 {"PKey": 9401, "IsActive": true, "GPOrder": 240017, "GPLineNumber": 1, "MaterialDescription": "DP 5 S-135 NC50", "CustomerPKey": 8923, "EquipmentTypeCode": 1,
  "EquipmentTypePKey": 502, "Date": "2024-01-16T08:00:00.000Z", "Size": 5.0, "ID": 4.276, "OD": 6.625, "Range": 2, "Grade": "S-135", "Weight": 19.5, "Connection": "NC50",
  "NomWall": 0.362, "CreatedDate": "2024-01-16T08:00:00.000Z", "CreatedBy": 5001, "UpdatedDate": "2024-01-16T08:00:00.000Z", "UpdatedBy": 5001, "ArchiveNo": "GP-0001",
  "IsDeleted": false, "ProductionReady": false,
  "GPSerializationLogDetails": [
   {"PKey": 9411, "GPSerializationLogPKey": 9401, "SerialNo": "GP-5001", "Length": 9.42, "CreatedDate": "2024-01-16T08:00:00.000Z", "CreatedBy": 5001,
    "UpdatedDate": "2024-01-16T08:00:00.000Z", "UpdatedBy": 5001, "IsDeleted": false},
   {"PKey": 9412, "GPSerializationLogPKey": 9401, "SerialNo": "GP-5002", "Length": 9.47, "CreatedDate": "2024-01-16T08:00:00.000Z", "CreatedBy": 5001,
    "UpdatedDate": "2024-01-16T08:00:00.000Z", "UpdatedBy": 5001, "IsDeleted": false}]}],
"ExternalPipeCustomer": [], "ConnectionsSub": [], "ConnectionsCasing": [], "CasingGrades": [],
"CasingSizes": [], "CasingSizeWeights": [], "CasingPipeTypes": [], "EquipmentGroups": [], "EquipmentGroupsCasing": [],
"Inspections": [
 {"ItemType": 1, "CustomerPKey": 300, "EquipmentTypePKey": 502, "SerialNo2": "DP-1001", "ReportNo": "IR-24-017", "PinResult": "OK", "BoxResult": "OK",
  "PinHardbandingResultCode": 1, "BoxHardbandingResultCode": 1, "PinOD": 6.625, "PinTongSpace": 10.5, "BoxOD": 6.625, "BoxTongSpace": 12.0,
  "InspectionDate": "2024-01-10T08:00:00.000Z", "Length": 9.45, "Remarks": "", "BodyClassCode": 1, "ToolClassCode": 1}],
"ActivityLogs": [
 {"RFID": "E200340001", "TypeName": "Pairing", "UpdatedBy": "Ola Nordmann", "UpdatedDate": "2024-01-10T08:00:00.000Z", "Comment": "Paired at Stavanger Yard"}]
}
""";
}
